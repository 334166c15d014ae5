/*
 * Message type with a bit field and an Object-typed result field, registered with a shared default
 * instance. dynamicMethod maps code 1 to the byte 1, 3 to schema info referencing ResultPayload
 * and ResultStatus, 4 to a new instance, 5 to a builder, 6 to the default instance, and other
 * codes to null.
 */
package unnamed;

public final class ProtoMessageM extends ProtoMessage {
    private static final ProtoMessageM DEFAULT_INSTANCE;
    private int bitField0_ = 0;
    private Object result_;

    static {
        ProtoMessageM defaultInstance = new ProtoMessageM();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(ProtoMessageM.class, defaultInstance);
    }

    @Override // unnamed.ProtoMessage
    public final Object dynamicMethod(int code, ProtoMessage argument0) {
        switch (code - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objArr = {"", "", ResultPayload.class, ResultStatus.class};
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new ProtoMessageM();
            case 4:
                return new ProtoMessageMBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
