/*
 * Message type with a bit field, a list and an int, registered with a shared default instance.
 * dynamicMethod gives byte 1 for code 1, schema info referencing PointMessage for 3, a new
 * instance for 4, a builder for 5, the default instance for 6, and null for any other code.
 */
package unnamed;

public final class ProtoMessageN extends ProtoMessage {
    private static final ProtoMessageN DEFAULT_INSTANCE;
    private int bitField0_;
    /**
     * Starts as the shared ProtoLists.EMPTY instance, not a per-message list.
     */
    private ProtoList points_ = ProtoLists.EMPTY;
    private int angle_;

    static {
        ProtoMessageN defaultInstance = new ProtoMessageN();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(ProtoMessageN.class, defaultInstance);
    }

    @Override // unnamed.ProtoMessage
    public final Object dynamicMethod(int code, ProtoMessage argument0) {
        switch (code - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objArr = {"", "", PointMessage.class, ""};
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new ProtoMessageN();
            case 4:
                return new ProtoMessageNBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
