package unnamed

import java.util.concurrent.CancellationException

/** Pause and cancel requests from the screen, read by the running stage. */
object CancelFlags {
    @JvmField @Volatile var paused = false
    @JvmField @Volatile var cancelled = false

    /** Waits while paused; a cancel ends the stage. */
    fun check() {
        while (paused && !cancelled) Thread.sleep(200L)
        if (cancelled) throw CancellationException("Đã hủy")
    }
}
