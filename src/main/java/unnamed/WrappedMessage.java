/*
 * A MessageBuilder built from a given default message instance, adding nothing of its own.
 */
package unnamed;

public final class WrappedMessage extends MessageBuilder {
    public WrappedMessage(ProtoMessage defaultInstance) {
        super(defaultInstance);
    }
}
