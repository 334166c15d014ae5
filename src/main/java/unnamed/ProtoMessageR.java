/*
 * Message type with a string, two ints and a bit field, registered with a shared default instance.
 * dynamicMethod answers code 1 with byte 1, 3 with schema info that includes IdEnum.VERIFIER, 4
 * with a new instance, 5 with a builder and 6 with the default instance. Any other code returns
 * null.
 */
package unnamed;

public final class ProtoMessageR extends ProtoMessage {
    private static final ProtoMessageR DEFAULT_INSTANCE;
    private String label_ = "";
    private int bitField0_;
    private int id_;
    private int flags_;

    static {
        ProtoMessageR defaultInstance = new ProtoMessageR();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(ProtoMessageR.class, defaultInstance);
    }

    @Override // unnamed.ProtoMessage
    public final Object dynamicMethod(int code, ProtoMessage argument0) {
        switch (code - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objArr = {"", "", "", IdEnum.VERIFIER, ""};
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new ProtoMessageR();
            case 4:
                return new ProtoMessageRBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
