/*
 * Message type holding four margins and two paddings, registered with a shared default instance.
 * dynamicMethod dispatches on code: 1 returns 1 as a byte, 3 schema info, 4 a new instance, 5 a
 * builder and 6 the default instance. Code 2 or any other code returns null.
 */
package unnamed;

public final class ProtoMessageJ extends ProtoMessage {
    private static final ProtoMessageJ DEFAULT_INSTANCE;
    private int bitField0_;
    /**
     * Every new instance, the default one included, starts with margins 10, 10, 5, 5 and paddings
     * 10, 10 rather than zero.
     */
    private float startMargin_ = 10.0f;
    private float endMargin_ = 10.0f;
    private float topMargin_ = 5.0f;
    private float bottomMargin_ = 5.0f;
    private float leftPadding_ = 10.0f;
    private float rightPadding_ = 10.0f;

    static {
        ProtoMessageJ defaultInstance = new ProtoMessageJ();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(ProtoMessageJ.class, defaultInstance);
    }

    @Override // unnamed.ProtoMessage
    public final Object dynamicMethod(int code, ProtoMessage argument0) {
        switch (code - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objArr = {"", "", "", "", "", "", ""};
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new ProtoMessageJ();
            case 4:
                return new ProtoMessageJBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
