package unnamed

public abstract class JobNode : LockFreeLinkedListNode(), z8, DisposableHandle, IncompleteState {
    public lateinit var job: JobSupport

    /**
     * Always active: a node only stands in as the state of a job with one handler.
     */
    final override val isActive: Boolean get() = true
    final override val list: NodeList? get() = null // not a part of the list

    /**
     * Removes this node from its job: if the job's state is this node it is reset to
     * [EMPTY_ACTIVE], otherwise the node is unlinked from the job's node list.
     */
    final override fun dispose() {
        val job = this.job
        while (true) {
            val state = job.state
            if (state !is JobNode) {
                if (state is IncompleteState && state.list != null) {
                    // Unlink this node by replacing its next pointer with a removal marker
                    while (true) {
                        val next = this.next
                        // Already removed or self-linked: nothing to unlink.
                        if (next is Removed) return
                        if (next === this) return
                        next as LockFreeLinkedListNode
                        val removed = next._removedRef.value ?: Removed(next).also { next._removedRef.value = it }
                        // On CAS failure, rereads next and retries.
                        if (_next.compareAndSet(next, removed)) {
                            next.f()
                            return
                        }
                    }
                }
                return
            }
            // A different node is the state, so this one is not installed.
            if (state !== this) return
            // If the CAS fails, the state changed; the loop rereads it.
            if (job._state.compareAndSet(state, EMPTY_ACTIVE)) return
        }
    }

    final override fun toString(): String = "${this::class.java.simpleName}@${this.hexAddress}[job@${job.hexAddress}]"
}
