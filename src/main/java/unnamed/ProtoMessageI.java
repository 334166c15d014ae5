/*
 * Message type with two int fields and a bit field, plus a memoized initialization byte.
 * dynamicMethod dispatches on code: 1 reads that byte, 2 and any unlisted code store it, 3 returns
 * schema info, 4 a new instance, 5 a builder and 6 the shared default instance.
 */
package unnamed;

public final class ProtoMessageI extends ProtoMessage {
    private static final ProtoMessageI DEFAULT_INSTANCE;
    private int bitField0_;
    /**
     * Holds 2 until the store branch runs; that branch sets 0 when handed null and 1 otherwise.
     */
    private byte memoizedIsInitialized = 2;
    private int width_;
    private int height_;

    static {
        ProtoMessageI defaultInstance = new ProtoMessageI();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(ProtoMessageI.class, defaultInstance);
    }

    @Override // unnamed.ProtoMessage
    public final Object dynamicMethod(int code, ProtoMessage argument0) {
        int initialized;
        switch (code - 1) {
            case 0:
                return Byte.valueOf(this.memoizedIsInitialized);
            case 2:
                Object[] objArr = {"", "", ""};
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new ProtoMessageI();
            case 4:
                return new ProtoMessageIBuilder(DEFAULT_INSTANCE);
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
