package unnamed

class CancelResumeHandler(val continuation: CancellableContinuationImpl) : JobHandlerNode() {

    override fun invoke(t: Throwable?) {
        val job = job()
        val child = continuation
        val cause = child.cancellationCause(job)
        if (!child.isReusable()) {
            child.cancel(cause)
            if (child.isReusable()) return
            child.detachChild()
            return
        }

        // Retries the compare-and-set on the reusable continuation field until one transition wins.
        val dispatched = child.delegate as DispatchedContinuation<*>
        while (true) {
            val updater = DispatchedContinuation.reusableContinuation
            val get = updater.get(dispatched)
            var cleared = false
            when {
                // Only the REUSABLE_CLAIMED marker is replaced by cause. If another thread changes
                // the field, it is re-read.
                get == REUSABLE_CLAIMED -> {
                    do {
                        if (updater.compareAndSet(dispatched, REUSABLE_CLAIMED, cause)) {
                            return
                        }
                    } while (updater.get(dispatched) === REUSABLE_CLAIMED)
                }
                // A Throwable already stored there ends the call without cancel(cause).
                get is Throwable -> return
                else -> {
                    do {
                        if (updater.compareAndSet(dispatched, get, null)) {
                            cleared = true; break
                        }
                    } while (updater.get(dispatched) === get)
                }
            }

            if (cleared) {
                child.cancel(cause)
                // detachChild() runs only if isReusable() is still false after cancel.
                if (!child.isReusable()) child.detachChild()
                return
            }
        }
    }
}
