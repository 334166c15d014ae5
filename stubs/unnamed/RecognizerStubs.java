// Stand-in: ML Kit's task, queue and telemetry; the telemetry sends nothing.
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
class Task {
    private final CountDownLatch done = new CountDownLatch(1);
    private Object result;
    private Exception error;

    /**
     * A second setResult or setException here just overwrites the first, while a Play services
     * task source throws when it is completed twice.
     */
    void setResult(Object value) { result = value; done.countDown(); }
    void setException(Exception e) { error = e; done.countDown(); }
    boolean isSuccessful() { return done.getCount() == 0 && error == null; }
    /**
     * Gives the stored value, null if unset, even before completion or after a failure; Play
     * services' getResult throws in both cases.
     */
    Object getResult() { return result; }

    Object await() throws InterruptedException, ExecutionException {
        done.await();
        if (error != null) throw new ExecutionException(error);
        return result;
    }
}

class Tasks {
    /**
     * Waits on any thread, whereas Play services' Tasks.await throws when called on the main
     * thread.
     */
    static Object await(Task task) throws InterruptedException, ExecutionException { return task.await(); }
}

/** The call that recognizes one image on the recognizer's task. */
class RecognizeCall implements Callable<Object> {
    private final MobileVisionBase<?> base;
    private final ImageInput image;

    RecognizeCall(int kind, MobileVisionBase<?> base, ImageInput image) {
        this.base = base;
        this.image = image;
    }

    @Override
    public Object call() throws Exception { return base.task.recognize(image); }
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
class EventBuilder {
    Object details, errorCode, detectorOptions;
    boolean firstRun;
    EventBuilder(int kind, boolean firstRun) { this.firstRun = firstRun; }
}
class EventPayload { EventPayload(EventBuilder b) {} }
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

class TelemetryLoggers { static LoggerRegistry registry; }
class LoggerOptions {}
class LoggerRegistry {
    private final HashMap<Object, TelemetryLogger> loggers = new HashMap<>();
    LoggerRegistry(int kind) {}
    synchronized Object get(Object options) { return loggers.computeIfAbsent(options, o -> new TelemetryLogger()); }
}
class TelemetryLogger {
    final HashMap<Object, Object> lastLogTimes = new HashMap<>();
    final Task appVersion = new Task();
    final String libraryName = "text-recognition";
}
class LibraryVersions {
    static final LibraryVersions INSTANCE = new LibraryVersions();
    String versionOf(String library) { return ""; }
}
enum InputImageFormat { BITMAP }
enum OriginalImageFormat { BITMAP }
class ImageInfoBuilder { InputImageFormat format; OriginalImageFormat originalFormat; int byteCount, height, width, rotation; long constructionMs; }
class ImageInfo { ImageInfo(ImageInfoBuilder info) {} }
class TelemetryLogTask implements Runnable {
    TelemetryLogTask(TelemetryLogger logger, EventPayload payload, String version) {}
    public void run() {}
}
