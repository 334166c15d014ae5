package unnamed

/** Pause and cancel requests from the screen, read by the running stage. */
object CancelFlags {
    @JvmField @Volatile var paused = false
    @JvmField @Volatile var cancelled = false
}
