// Stand-in for ML Kit's MobileVisionBase (served, but its members differ): a recognizer's task, executor and closing.
package com.google.mlkit.vision.common.internal;

import java.io.Closeable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import unnamed.CancellationTokenSource;
import unnamed.ModelTask;

public class MobileVisionBase<T> implements Closeable {
    public final AtomicBoolean closed = new AtomicBoolean(false);
    public final ModelTask task;
    public final CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();
    public final Executor executor;

    protected MobileVisionBase(ModelTask task, Executor executor) {
        this.task = task;
        this.executor = executor;
    }

    @Override
    public synchronized void close() {
        if (closed.getAndSet(true)) return;
        cancellationTokenSource.cancel();
        task.close(executor);
        // ML Kit's close stops at unpinning the task; shutting down the executor happens only in
        // this stub.
        if (executor instanceof ExecutorService) ((ExecutorService) executor).shutdown();
    }
}
