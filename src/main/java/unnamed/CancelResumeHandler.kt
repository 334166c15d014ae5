package unnamed

class CancelResumeHandler(val continuation: S1) : J8() {

    override fun b(t: Throwable?) {
        val value = k()
        val child = continuation
        val plus = child.p(value)
        if (!child.u()) {
            child.m(plus)
            if (child.u()) return
            child.n()
            return
        }

        // Retries the compare-and-set on q4.h until one transition wins.
        val dispatched = child.d as q4<*>
        while (true) {
            val fh = q4.h
            val get = fh.get(dispatched)
            var assertPrecondition = false
            when {
                // Only the jt.b marker is replaced by plus. If another thread changes the field,
                // it is re-read.
                get == jt.b -> {
                    do {
                        if (fh.compareAndSet(dispatched, jt.b, plus)) {
                            return
                        }
                    } while (fh.get(dispatched) === jt.b)
                }
                // A Throwable already stored there ends the call without m(plus).
                get is Throwable -> return
                else -> {
                    do {
                        if (fh.compareAndSet(dispatched, get, null)) {
                            assertPrecondition = true; break
                        }
                    } while (fh.get(dispatched) === get)
                }
            }

            if (assertPrecondition) {
                child.m(plus)
                // n() runs only if u() is still false after m.
                if (!child.u()) child.n()
                return
            }
        }
    }
}
