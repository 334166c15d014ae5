package unnamed;

public class ProtoMessage extends Dq {

    private static final ProtoMessage DEFAULT_INSTANCE;

    private Jq items;
    private Jq visibleItems;

    static {
        DEFAULT_INSTANCE = new ProtoMessage();
        Dq.d(ProtoMessage.class, DEFAULT_INSTANCE);
    }

    public ProtoMessage() {
        this.items = ar.d;
        this.visibleItems = this.items;
    }

    // Dispatches the generated message operations by their method id.
    @Override
    public final Object i(final int method, final Dq argument) {
        switch (method - 1) {
        case 0: {
            return (byte) 1;
        }
        case 2: {
            final Object[] objects = {"", bq.class, ""};
            final ProtoMessage defaultInstance = ProtoMessage.DEFAULT_INSTANCE;
            return new br(defaultInstance, "", objects);
        }
        case 3: {
            return new ProtoMessage();
        }
        case 4: {
            return new Mp(ProtoMessage.DEFAULT_INSTANCE);
        }
        case 5: {
            return ProtoMessage.DEFAULT_INSTANCE;
        }
        default: {
            return null;
        }
        }
    }

}
