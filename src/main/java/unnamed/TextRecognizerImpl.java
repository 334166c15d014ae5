/*
 * Runs text recognition through a RecognizerDelegate: start loads it, stop releases it and
 * recognize calls detect, each under the instance lock. Every recognize call, successful or
 * failed, goes through logLatency. logLatency sends a latency event to the EventLogger and queues
 * a LogEventTask on BackgroundExecutor. It then submits an InvocationRecord unless the 30-minute
 * check on UsageStatsLogger's lastLogTime returns early. The static modelLoaded flag is shared by
 * all instances: start sets it, a successful recognize clears it, and logLatency reports it as
 * firstRun.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class TextRecognizerImpl extends ModelTask {

    public static final TaskQueue DEFAULT_POOL = new TaskQueue(2);
    /**
     * Static, so start on one instance or a successful recognize on another changes what every
     * instance reports as firstRun.
     */
    public static boolean modelLoaded = true;
    public final UsageStatsLogger statsStore;
    public final RecognizerOptions options;
    public final EventLogger eventSink;

    public final RecognizerDelegate delegate;

    public TextRecognizerImpl(EventLogger eventSink, RecognizerDelegate delegate, RecognizerOptions options) {
        super();
        // refCount, closed and taskQueue are inherited from ModelTask and set here for each
        // instance.
        this.refCount = new AtomicInteger(0);
        this.closed = new AtomicBoolean(false);
        // Document (7) and Pixel AI (8) recognizers get their own queue, the others share one
        this.taskQueue = options.getScriptCode() != 8 && options.getScriptCode() != 7 ? DEFAULT_POOL : new TaskQueue(2);
        this.eventSink = eventSink;
        this.delegate = delegate;
        SharedContext instance = SharedContext.getInstance();
        Context context = instance.getContext();
        this.statsStore = new UsageStatsLogger(context, 1);
        this.options = options;
    }

    @Override
    public final synchronized void stop() {
        this.delegate.release();
    }

    @Override
    public final synchronized void start() throws RecognitionException {
        modelLoaded = true;
        this.delegate.load();
    }

    @Override
    public final TextResult recognize(ImageInput image) throws RecognitionException {
        TextResult passthru;
        synchronized (this) {
            long inferenceStartTimeMs = SystemClock.elapsedRealtime();
            try {
                passthru = this.delegate.detect(image);
                ErrorCode inferenceErrorCode = ErrorCode.NO_ERROR;
                logLatency(inferenceErrorCode, inferenceStartTimeMs, image);
                // Cleared only after logLatency has read it, so the first successful call after
                // start still logs firstRun true, and failures leave it set. Example: start, a
                // failing call, then a successful call all report true; later calls report false.
                modelLoaded = false;
            } catch (RecognitionException e) {
                // Error code 14 is reported as MODEL_NOT_DOWNLOADED and every other code as
                // UNKNOWN_ERROR; the caught exception is rethrown after logging.
                int i = e.errorCode == 14 ? 1 : 0;
                ErrorCode inferenceErrorCode2 = i != 0 ? ErrorCode.MODEL_NOT_DOWNLOADED : ErrorCode.UNKNOWN_ERROR;
                logLatency(inferenceErrorCode2, inferenceStartTimeMs, image);
                throw e;
            }
        }
        return passthru;
    }

    public final void logLatency(ErrorCode detectorStats, long startTimeMs, ImageInput image) {
        // Measured on the elapsedRealtime clock, the same clock recognize uses for its start time.
        long latencyMs = SystemClock.elapsedRealtime() - startTimeMs;
        LatencyEventFactory detectTextLatencyEvent = new LatencyEventFactory(this, latencyMs, detectorStats, image);
        EventLogger logger = this.eventSink;
        logger.logEvent(detectTextLatencyEvent, EventType.ON_DEVICE_TEXT_DETECT);
        EventBuilder builder = new EventBuilder(20, false);
        builder.errorCode = detectorStats;
        builder.firstRun = modelLoaded;
        DetectorOptionsBuilder optionsBuilder = new DetectorOptionsBuilder();
        int optionsId = this.options.getScriptCode();
        ScriptType script = ScriptTypeMapper.fromCode(optionsId);
        optionsBuilder.scriptType = script;
        DetectorOptions detectorOptions = new DetectorOptions(optionsBuilder);
        builder.detectorOptions = detectorOptions;
        EventPayload apiInfo = new EventPayload(builder);
        DeferredCallback metadataExtractor = new DeferredCallback(24, this);
        BackgroundExecutor instance = BackgroundExecutor.INSTANCE;
        EventLogger logger2 = this.eventSink;
        LogEventTask task = new LogEventTask(logger2, apiInfo, latencyMs, metadataExtractor);
        instance.execute(task);
        long currentTimeMillis = System.currentTimeMillis();
        // Converts the start to wall-clock time by subtracting the latency from the current wall
        // time; 120 ms of latency at currentTimeMillis 1,000,000 gives 999,880.
        long startTimeMs2 = currentTimeMillis - latencyMs;
        UsageStatsLogger stats = this.statsStore;
        int optionsId2 = this.options.getLoggingCode();
        int code = detectorStats.code;
        // Locking stats serializes the window check and the submission across every caller sharing
        // this UsageStatsLogger.
        synchronized (stats) {
            AtomicLong atomicLong = stats.lastLogTime;
            // A lastLogTime of -1 skips the wait so a record goes out at once. The early return
            // below ends only the stats step, since the latency event and background task were
            // already sent.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // Usage stats are sent at most once every 30 minutes
            if (atomicLong.get() != -1 && elapsedRealtime - stats.lastLogTime.get() <= TimeUnit.MINUTES.toMillis(30)) {
                return;
            }
            InvocationRecord record = new InvocationRecord(optionsId2, code, 0, startTimeMs2, currentTimeMillis, null, null, 0, -1);
            TelemetryData request = new TelemetryData(0, Arrays.asList(record));
            PendingResult result = stats.client.log(request);
            // This method never writes lastLogTime; the listener receives stats and this call's
            // elapsedRealtime, and the window check reads whatever value lastLogTime holds.
            LogCompletionListener listener = new LogCompletionListener(stats, elapsedRealtime, 2);
            result.addListener(ListenerExecutors.DIRECT, listener);
        }
    }
}
