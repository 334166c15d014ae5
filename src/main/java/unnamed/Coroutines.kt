package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/* Thin adapters over kotlinx.coroutines under the names MainActivity uses. */

/** A job the activity can cancel with a cause of its own. */
open class JobState(private val job: CompletableJob) : CompletableJob by job {
    fun cancelInternal(cause: Throwable) = job.cancel(cause as? CancellationException ?: CancellationException(cause.message))

    fun cancellationMessage(): String = "Job was cancelled"

    // As a context element this adapter stands for the job itself.
    @Suppress("UNCHECKED_CAST")
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = if (key == this.key) this as E else null

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = operation(initial, this)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = if (key == this.key) EmptyCoroutineContext else this

    override fun plus(context: CoroutineContext): CoroutineContext = super<CompletableJob>.plus(context)
}

class SupervisorJob(parent: Job?) : JobState(kotlinx.coroutines.SupervisorJob(parent))

class StandaloneJob(parent: Job?) : JobState(Job(parent))

class JobCancellation(message: String, cause: Throwable?, @JvmField val job: Job) : CancellationException(message) {
    init { if (cause != null) initCause(cause) }
}

object JobElement {
    @JvmField val key: CoroutineContext.Key<Job> = Job
}

object ScopeDefaults {
    @JvmField val dispatcher: CoroutineContext = Dispatchers.Main
}

object Scopes {
    @JvmStatic fun combine(first: CoroutineContext, second: CoroutineContext): CoroutineContext = first + second
}

class ScopeHolder(@JvmField val context: CoroutineContext) : CoroutineScope {
    override val coroutineContext: CoroutineContext get() = context
}

/** A stage's work, run with the pipeline that links it to the screen. */
fun interface SuspendFunction {
    suspend operator fun invoke(pipeline: VideoFramePipeline)
}

/** Runs a stage through CancelHandler, which ends it the same way on success, error and cancel. */
class PipelineTask(private val task: SuspendFunction, private val pipeline: VideoFramePipeline, private val activity: vn.soldavex.longtieng.MainActivity) {
    suspend fun run() = CancelHandler({ task(it) }, pipeline, activity).run()
}

object Builders {
    @JvmStatic fun launch(scope: ScopeHolder, task: StartupChecker): Job = scope.launch { task.run() }

    @JvmStatic fun launch(scope: ScopeHolder, task: PipelineTask): Job = scope.launch { task.run() }

    @JvmStatic fun launch(scope: ScopeHolder, task: UnlockSyncTask): Job = scope.launch { task.run() }
}
