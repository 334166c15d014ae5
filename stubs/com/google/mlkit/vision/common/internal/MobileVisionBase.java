// Stand-in for ML Kit's MobileVisionBase (served, but its members differ): a recognizer's task, executor and closing.
package com.google.mlkit.vision.common.internal;

import java.io.Closeable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import unnamed.CancellationTokenSource;
import unnamed.ModelTask;

public class MobileVisionBase<T> implements Closeable {
    public final AtomicBoolean a = new AtomicBoolean(false);
    public final ModelTask b;
    public final CancellationTokenSource c = new CancellationTokenSource();
    public final Executor d;

    protected MobileVisionBase(ModelTask task, Executor executor) {
        b = task;
        d = executor;
    }

    @Override
    public synchronized void close() {
        if (a.getAndSet(true)) return;
        c.cancel();
        b.close(d);
        if (d instanceof ExecutorService) ((ExecutorService) d).shutdown();
    }
}
