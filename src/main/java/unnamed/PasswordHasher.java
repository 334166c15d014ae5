package unnamed;

/** Passwords and phone numbers are compared by their digits alone. */
public final class PasswordHasher {
    private PasswordHasher() {
    }

    public static String normalize(String text) {
        return text.replaceAll("[^0-9]", "");
    }
}
