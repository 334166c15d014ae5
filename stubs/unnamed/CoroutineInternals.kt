// Stand-in: plain declarations of outside library code under the names this code uses, that no job runs.
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext as Ctx

interface AtomicRef<T> {
    var value: T
    fun compareAndSet(expect: T, update: T): Boolean
}
abstract class LockFreeLinkedListNode {
    abstract val _next: AtomicRef<Any?>
    abstract val next: Any?
    abstract val _removedRef: AtomicRef<Removed?>
    abstract fun f()
}
class Removed(val ref: LockFreeLinkedListNode)
interface z8
interface DisposableHandle { fun dispose() }
interface NodeList
interface IncompleteState {
    val isActive: Boolean
    val list: NodeList?
}
interface JobSupport {
    val state: Any?
    val _state: AtomicRef<Any?>
}
val EMPTY_ACTIVE = Any()
/**
 * Always empty here; kotlinx.coroutines gives the identity hash in hex.
 */
val Any.hexAddress: String get() = ""

interface TaskContext { fun afterTask() }
abstract class ScheduledTask(submissionTime: Long, @JvmField val taskContext: TaskContext) : Runnable
object NonBlockingContext : TaskContext { override fun afterTask() {} }
class Failure(val exception: Throwable)
interface DispatchedContinuation<T> {
    val continuation: Continuation<T>
    val countOrElement: Any?

    companion object { lateinit var reusableContinuation: AtomicReferenceFieldUpdater<DispatchedContinuation<*>, Any?> }
}
interface UndispatchedCompletion { fun clearThreadContext(): Boolean }
val NO_THREAD_ELEMENTS = Any()
/**
 * Always false here; kotlinx.coroutines returns true for its cancellable modes.
 */
val Int.isCancellableMode: Boolean get() = false
fun updateThreadContext(context: Ctx, countOrElement: Any?): Any? = null
fun restoreThreadContext(context: Ctx, oldValue: Any?) {}
fun Continuation<*>.updateUndispatchedCompletion(context: Ctx, oldValue: Any?): UndispatchedCompletion? = null
class FatalException(message: String, cause: Throwable) : Exception(message, cause)
/**
 * Does nothing here; kotlinx.coroutines hands the exception to a CoroutineExceptionHandler or the
 * uncaught-exception handling.
 */
fun handleCoroutineException(context: Ctx, exception: Throwable) {}

abstract class JobHandlerNode {
    abstract fun invoke(t: Throwable?)
    fun job(): Any? = null
}
interface CancellableContinuationImpl {
    val delegate: Any
    fun cancellationCause(job: Any?): Any?
    fun isReusable(): Boolean
    fun cancel(cause: Any?)
    fun detachChild()
}
val REUSABLE_CLAIMED = Any()
