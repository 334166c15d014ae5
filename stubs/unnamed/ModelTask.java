// Stand-in for ML Kit's model task: loads once, runs its calls one at a time, releases on close.
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ModelTask {
    AtomicInteger refCount;
    AtomicBoolean closed;
    TaskQueue taskQueue;

    /** Loads the model. */
    abstract void start() throws RecognitionException;

    /** Releases the model. */
    abstract void stop();

    abstract TextResult recognize(ImageInput image) throws RecognitionException;

    /** Runs call after the model is loaded; the task holds its result or error. */
    public Task run(Executor executor, Callable<?> call, CancellationToken token) {
        Task task = new Task();
        taskQueue.submit(executor, () -> {
            try {
                if (token.cancelled) throw new RecognitionException(1, "Cancelled");
                if (refCount.getAndIncrement() == 0) start();
                task.setResult(call.call());
            } catch (Exception e) {
                task.setException(e);
            }
        });
        return task;
    }

    public void close(Executor executor) {
        taskQueue.submit(executor, () -> {
            if (refCount.get() > 0 && !closed.getAndSet(true)) stop();
        });
    }
}
