/*
 * Message type with two list fields whose schema info references KeyMessage and ValueMessage.
 * dynamicMethod gives byte 1 for code 1, schema info for 3, a new instance for 4, a builder for 5,
 * the default instance for 6 and null otherwise.
 */
package unnamed;

public final class ProtoMessageK extends ProtoMessage {
    private static final ProtoMessageK DEFAULT_INSTANCE;
    /**
     * Both lists start as the shared ProtoLists.EMPTY instance rather than a fresh list per
     * message.
     */
    private ProtoList keys_ = ProtoLists.EMPTY;
    private ProtoList values_ = ProtoLists.EMPTY;

    static {
        ProtoMessageK defaultInstance = new ProtoMessageK();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(ProtoMessageK.class, defaultInstance);
    }

    @Override // unnamed.ProtoMessage
    public final Object dynamicMethod(int code, ProtoMessage argument0) {
        switch (code - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objArr = {"", KeyMessage.class, "", ValueMessage.class};
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new ProtoMessageK();
            case 4:
                return new ProtoMessageKBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
