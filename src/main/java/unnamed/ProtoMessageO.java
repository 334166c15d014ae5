/*
 * Message type with a single list field whose schema info references ItemMessage. dynamicMethod
 * returns byte 1 for code 1, schema info for 3, a new instance for 4, a builder for 5, the default
 * instance for 6 and null otherwise.
 */
package unnamed;

public final class ProtoMessageO extends ProtoMessage {
    private static final ProtoMessageO DEFAULT_INSTANCE;
    /**
     * Starts as the shared ProtoLists.EMPTY instance, not a per-message list.
     */
    private ProtoList items_ = ProtoLists.EMPTY;

    static {
        ProtoMessageO defaultInstance = new ProtoMessageO();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(ProtoMessageO.class, defaultInstance);
    }

    @Override // unnamed.ProtoMessage
    public final Object dynamicMethod(int code, ProtoMessage argument0) {
        switch (code - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objArr = {"", ItemMessage.class};
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new ProtoMessageO();
            case 4:
                return new ProtoMessageOBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
