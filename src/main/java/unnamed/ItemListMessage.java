/*
 * A message type holding a list of ItemMessage entries. It answers the generated message
 * operations through one dispatch method. A single default instance is built and registered once,
 * when the class loads.
 */
package unnamed;

public final class ItemListMessage extends ProtoMessage {

    private static final ItemListMessage DEFAULT_INSTANCE;

    private ProtoList items;
    private ProtoList visibleItems;

    static {
        DEFAULT_INSTANCE = new ItemListMessage();
        registerDefaultInstance(ItemListMessage.class, DEFAULT_INSTANCE);
    }

    public ItemListMessage() {
        this.items = ProtoLists.EMPTY;
        // Both lists start as the same shared empty list.
        this.visibleItems = this.items;
    }

    // Dispatches the generated message operations by their method id.
    @Override
    public final Object dynamicMethod(final int method, final ProtoMessage argument) {
        // Ids are shifted down by one. Id 1 answers 1, and ids 3 to 6 give the schema, a new
        // message, a builder and the default instance. Any other id gives null.
        switch (method - 1) {
        case 0: {
            return (byte) 1;
        }
        case 2: {
            final Object[] objects = {"", ItemMessage.class, ""};
            final ItemListMessage defaultInstance = ItemListMessage.DEFAULT_INSTANCE;
            return new MessageSchemaInfo(defaultInstance, "", objects);
        }
        case 3: {
            return new ItemListMessage();
        }
        case 4: {
            return new ItemListMessageBuilder(ItemListMessage.DEFAULT_INSTANCE);
        }
        case 5: {
            return ItemListMessage.DEFAULT_INSTANCE;
        }
        default: {
            return null;
        }
        }
    }

}
