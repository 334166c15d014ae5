package unnamed;

/** The scripts the subtitle spinner offers; VideoTextScanner picks the OCR engine for each. */
public enum ServerConfig {
    DEFAULT("Tiếng Việt / tiếng Anh (chữ Latinh)"),
    SPEED_FAST("Tiếng Trung"),
    SPEED_MEDIUM("Tiếng Nhật"),
    SPEED_SLOW("Tiếng Hàn");

    public final String displayName;

    ServerConfig(String displayName) {
        this.displayName = displayName;
    }
}
