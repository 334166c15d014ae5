/*
 * Message type holding a nested ConfigMessage, two ints, a string and an int list, with a memoized
 * initialization byte. Code 1 reads that byte, and code 2 or any unlisted code stores it. Code 3
 * returns schema info including TagEnum.VERIFIER, 4 a new instance, 5 a builder and 6 the shared
 * default instance.
 */
package unnamed;

public final class ProtoMessageP extends ProtoMessage {
    private static final ProtoMessageP DEFAULT_INSTANCE;
    private ConfigMessage config_;
    private int bitField0_;
    /**
     * Starts at 2; the store branch sets 0 when given null and 1 otherwise. Example:
     * dynamicMethod(2, null) followed by dynamicMethod(1, null) returns 0.
     */
    private byte memoizedIsInitialized = 2;
    private int width_;
    private int height_;
    private String name_ = "";
    private IntProtoList tags_ = IntProtoLists.EMPTY;

    static {
        ProtoMessageP defaultInstance = new ProtoMessageP();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(ProtoMessageP.class, defaultInstance);
    }

    @Override // unnamed.ProtoMessage
    public final Object dynamicMethod(int code, ProtoMessage argument0) {
        int initialized;
        switch (code - 1) {
            case 0:
                return Byte.valueOf(this.memoizedIsInitialized);
            case 2:
                Object[] objArr = {"", "", "", "", "", "", TagEnum.VERIFIER};
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new ProtoMessageP();
            case 4:
                return new ProtoMessagePBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 1:
            default:
                if (argument0 == null) {
                    initialized = 0;
                } else {
                    initialized = 1;
                }
                this.memoizedIsInitialized = (byte) initialized;
                return null;
        }
    }
}
