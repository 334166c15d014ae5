/*
 * Resumes a dispatched continuation with a state that a subclass supplies. The run method installs
 * the continuation's thread context and takes the state. In cancellable modes it checks whether
 * the job is still active, then resumes with a cancellation, an exception or an unboxed value.
 * Afterwards it restores the context. Anything thrown along the way is wrapped in FatalException
 * and sent to the context's exception handler.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

internal abstract class ResumableTask<T>(
    @JvmField var mode: Int
) : ScheduledTask(0L, NonBlockingContext) {
    /**
     * Run casts the result to DispatchedContinuation. Any other type throws there and is reported
     * as a fatal exception.
     */
    abstract fun getContinuation(): Continuation<T>

    /**
     * State to resume the continuation with; it may hold an exception.
     */
    abstract fun takeState(): Any?

    /**
     * Extracts the exception from the given [state].
     * @return the exception, or `null` if there is none
     */
    open fun takeException(state: Any?): Throwable? = if (state is Failure) state.exception else null

    /**
     * This is an unchecked cast, so a state of the wrong type only fails where the value is later
     * used.
     */
    @Suppress("UNCHECKED_CAST")
    open fun unboxResult(state: Any?): T = state as T

    /**
     * Called when the job was cancelled before the task ran.
     */
    abstract fun onCancelled(takenState: Any?, cause: CancellationException?)

    @OptIn(InternalCoroutinesApi::class)
    final override fun run() {
        // Captured outside the try so the catch block can still reach it.
        val taskContext = this.taskContext
        try {
            @Suppress("UNCHECKED_CAST")
            val dispatched = getContinuation() as DispatchedContinuation<T>
            val continuation = dispatched.continuation
            val countOrElement = dispatched.countOrElement
            val context = continuation.context
            val oldValue = updateThreadContext(context, countOrElement)
            // A completion for the undispatched case is looked up only when a thread-context
            // element was actually changed.
            val undispatched = if (oldValue !== NO_THREAD_ELEMENTS) {
                continuation.updateUndispatchedCompletion(context, oldValue)
            } else {
                null
            }
            try {
                val state = takeState()
                val exception = takeException(state)
                // Only cancellable modes check whether the job is still active
                val job = if (exception == null && mode.isCancellableMode) continuation.context[Job] else null
                if (job != null && !job.isActive) {
                    val cause = job.getCancellationException()
                    // The subclass is told about the cancellation before the continuation is
                    // resumed with the cancellation exception.
                    onCancelled(state, cause)
                    continuation.resumeWith(Result.failure(cause))
                } else if (exception != null) {
                    continuation.resumeWith(Result.failure(exception))
                } else {
                    continuation.resumeWith(Result.success(unboxResult(state)))
                }
            } finally {
                // The context is restored unless an undispatched completion reports that it must
                // stay in place.
                if (undispatched == null || undispatched.clearThreadContext()) {
                    restoreThreadContext(context, oldValue)
                }
            }
        } catch (e: Throwable) {
            handleFatalException(e, runCatching { taskContext.afterTask() }.exceptionOrNull())
            // Returning here keeps the success-path report below from running a second time.
            return
        }
        handleFatalException(null, runCatching { taskContext.afterTask() }.exceptionOrNull())
    }

    /**
     * Reports an exception thrown while running this task, together with one thrown
     * afterwards, to the exception handler of the continuation's context.
     */
    fun handleFatalException(originalException: Throwable?, finallyException: Throwable?) {
        // When neither exception is present, nothing is reported.
        val exception = originalException ?: finallyException ?: return
        if (originalException != null && finallyException != null) {
            // When both exist, the later exception is attached as suppressed, so a single report
            // carries both.
            originalException.addSuppressed(finallyException)
        }

        val fatalException =
            FatalException("Fatal exception in coroutines machinery for $this. " +
                "Please read KDoc to 'handleFatalException' method and report this incident to maintainers",
                exception
            )
        handleCoroutineException(getContinuation().context, fatalException)
    }
}
