// Stand-in: ML Kit's task, queue and telemetry under decompiled names; the telemetry sends nothing.
package unnamed;

import android.content.Context;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;
import com.google.mlkit.vision.common.internal.MobileVisionBase;

/** A task's result or error, once set. */
class l50 {
    private final CountDownLatch done = new CountDownLatch(1);
    private Object result;
    private Exception error;

    void h(Object value) { result = value; done.countDown(); }
    void g(Exception e) { error = e; done.countDown(); }
    boolean f() { return done.getCount() == 0 && error == null; }
    Object d() { return result; }

    Object await() throws InterruptedException, ExecutionException {
        done.await();
        if (error != null) throw new ExecutionException(error);
        return result;
    }
}

class bw {
    static Object a(l50 task) throws InterruptedException, ExecutionException { return task.await(); }
}

/** The call that recognizes one image on the recognizer's task. */
class as implements Callable<Object> {
    private final MobileVisionBase<?> base;
    private final ImageInput image;

    as(int kind, MobileVisionBase<?> base, ImageInput image) {
        this.base = base;
        this.image = image;
    }

    @Override
    public Object call() throws Exception { return base.b.recognize(image); }
}

/** Runs the submitted tasks one at a time. */
class TaskQueue {
    TaskQueue(int kind) {}

    void submit(Executor executor, Runnable task) {
        executor.execute(() -> { synchronized (this) { task.run(); } });
    }
}

class TelemetryClient { PendingResult log(TelemetryData data) { return new PendingResult(); } }
class UsageStatsLogger {
    final AtomicLong lastLogTime = new AtomicLong(-1);
    final TelemetryClient client = new TelemetryClient();
    UsageStatsLogger(Context context, int kind) {}
}
class EventLogger { void logEvent(LatencyEventFactory event, EventType type) {} }
enum ErrorCode {
    NO_ERROR(0), UNKNOWN_ERROR(1), MODEL_NOT_DOWNLOADED(14);
    final int code;
    ErrorCode(int code) { this.code = code; }
}
enum EventType { ON_DEVICE_TEXT_DETECT }
class LatencyEventFactory { LatencyEventFactory(TextRecognizerImpl r, long ms, ErrorCode e, ImageInput i) {} }
class DetectorOptionsBuilder { ScriptType scriptType; }
class DetectorOptions { DetectorOptions(DetectorOptionsBuilder b) {} }
class EventPayload { EventPayload(LicenseManager m) {} }
class DeferredCallback { DeferredCallback(int kind, Object owner) {} }
class LogEventTask implements Runnable {
    LogEventTask(EventLogger l, EventPayload p, long ms, DeferredCallback c) {}
    public void run() {}
}
class InvocationRecord {
    InvocationRecord(int a, int b, int c, long d, long e, String f, String g, int h, int i) {}
}
class TelemetryData { TelemetryData(int kind, List<InvocationRecord> records) {} }
class LogCompletionListener { LogCompletionListener(UsageStatsLogger s, long t, int kind) {} }
class ListenerExecutors { static final Executor DIRECT = Runnable::run; }

class UU { static iT a; }
class TT {}
class iT {
    private final HashMap<Object, vU> loggers = new HashMap<>();
    iT(int kind) {}
    synchronized Object b(Object options) { return loggers.computeIfAbsent(options, o -> new vU()); }
}
class vU {
    final HashMap<Object, Object> i = new HashMap<>();
    final l50 e = new l50();
    final String g = "text-recognition";
}
class i9 {
    static final i9 c = new i9();
    String a(String library) { return ""; }
}
enum mM { INPUT_IMAGE_CONSTRUCTION }
enum dL { BITMAP }
enum GL { BITMAP }
class n1 { dL e; GL d; int b, a, f, g; long c; }
class PL { PL(n1 info) {} }
class b0 { b0(G0 wrapper) {} }
class W1 implements Runnable {
    W1(vU logger, b0 payload, String version) {}
    public void run() {}
}
