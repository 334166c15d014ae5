/*
 * A node of a doubly linked list whose next and prev links live in volatile fields and are changed
 * through field updaters, using compare-and-set rather than locks. Subclasses decide when a node
 * counts as removed. remove splices a node out by linking its nearest live neighbours, and retries
 * while concurrent removals keep changing those links. A next value equal to ListSentinels.CLOSED
 * reads as no successor.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class ListNode {

    // Field names are looked up by the updaters below.
    private volatile Object _next$volatile;

    private volatile Object _prev$volatile;

    /**
     * Only the prev link is set here; next starts null until a node is linked after this one.
     */
    public ListNode(ListNode prev) {
        this._prev$volatile = prev;
    }

    public abstract boolean isRemoved();

    // Unlinks this node by joining its nearest live predecessor and successor.
    public final void remove() {
        // A node without a successor, whether next is null or CLOSED, is treated as the tail and
        // is left in place.
        Object next = nextUpdater.get(this);
        if ((next == ListSentinels.CLOSED ? null : (ListNode) next) == null) {
            return;
        }
        retry:
        while (true) {
            ListNode pred = (ListNode) prevUpdater.get(this);
            // Walks back over removed predecessors; pred becomes null if none is live before this
            // node.
            while (pred != null && pred.isRemoved()) {
                pred = (ListNode) prevUpdater.get(pred);
            }
            Object nextValue = nextUpdater.get(this);
            ListNode succ = (nextValue == ListSentinels.CLOSED ? null : (ListNode) nextValue);
            while (succ.isRemoved()) {
                Object succNextValue = nextUpdater.get(succ);
                ListNode succNext = (succNextValue == ListSentinels.CLOSED ? null : (ListNode) succNextValue);
                if (succNext == null) {
                    break;
                } else {
                    succ = succNext;
                }
            }
            while (true) {
                Object oldPrev = prevUpdater.get(succ);
                // A successor whose prev was null keeps null, so the head side stays unlinked.
                ListNode newPrev = (oldPrev == null ? null : pred);
                do {
                    // On success the predecessor's next is pointed at succ. The inner loop retries
                    // the compare-and-set while succ.prev is unchanged, and the outer loop rereads
                    // it if another thread changed it.
                    if (prevUpdater.compareAndSet(succ, oldPrev, newPrev)) {
                        if (pred != null) {
                            nextUpdater.set(pred, succ);
                        }
                        // If either neighbour was removed meanwhile, the whole splice is redone so
                        // the links skip it too; a removed succ with no next is kept as the end.
                        if (succ.isRemoved()) {
                            Object succNextValue = nextUpdater.get(succ);
                            if ((succNextValue == ListSentinels.CLOSED ? null : (ListNode) succNextValue) != null) {
                                continue retry;
                            }
                        }
                        if (pred != null && pred.isRemoved()) {
                            continue retry;
                        }
                        return;
                    }
                } while (prevUpdater.get(succ) == oldPrev);
            }
        }
    }

    public static final AtomicReferenceFieldUpdater nextUpdater = AtomicReferenceFieldUpdater.newUpdater(ListNode.class, Object.class, "_next$volatile");

    public static final AtomicReferenceFieldUpdater prevUpdater = AtomicReferenceFieldUpdater.newUpdater(ListNode.class, Object.class, "_prev$volatile");
}
