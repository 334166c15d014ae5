/*
 * A Runnable that carries up to four untyped arguments plus an integer type code, and when run
 * dispatches on that code to one of several jobs. The constructors only store arguments into the
 * four fields, and each case of run casts them back to the types it expects. The order a
 * constructor uses must therefore match what its case reads. Type 0 closes a popup menu and may
 * open a submenu, and type 1 hands an encoded event to a named transport backend. The remaining
 * types fill a log event with client or model details and send it on a transport. Types 2, 3 and 6
 * each build a language list from the system locales once per owning class, under that class's
 * lock, and cache it in a static field.
 */
package unnamed;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MenuItem;

import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Logger;

public final class RunnableTask implements Runnable {
    /**
     * What each argument holds depends on taskType; every case of run casts these four fields to
     * its own types.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;
    /**
     * Selects the branch in run: 0 to 7 have their own cases, and every other value, negative ones
     * included, falls to the default branch.
     */
    public final int taskType;

    /**
     * Builds a type 0 task. Note that host goes to fourthArg and popup to firstArg, matching the
     * casts in case 0.
     */
    public RunnableTask(MenuHost host, MenuPresenterItem popup, 
                       MenuItemRef sourceItem, SubMenuCallback callback) {
        this.taskType = 0;
        this.fourthArg = host;
        this.firstArg = popup;
        this.secondArg = sourceItem;
        this.thirdArg = callback;
    }

    @Override public void run() {
        // Used only by the locale loops of cases 2, 3 and 6. Since a single case runs per call,
        // that loop always starts from the first locale.
        int localeIndex = 0;
        switch (this.taskType) { 
            case 0: {
            MenuPresenterItem popupHelper = (MenuPresenterItem)this.firstArg;
            // With a popup present, the host target's shouldCloseImmediately flag is raised only
            // around the close call and cleared right after, so the close is immediate without
            // leaving the flag set.
            if (popupHelper != null) {
                MenuHost host = (MenuHost)this.fourthArg;
                ((MenuPresenter)host.target).shouldCloseImmediately = true;
                popupHelper.menu.close(false);
                ((MenuPresenter)host.target).shouldCloseImmediately = false;
            }

            MenuItem item = (MenuItem)this.secondArg;
            // secondArg must be non-null here; a disabled item, or one without a submenu, gets no
            // further action.
            if (item.isEnabled() && item.hasSubMenu()) {
                // Open submenu
                ((SubMenuCallback)this.thirdArg).performItemAction(item, null, 4);
            }
            return;
            }
            // Reads firstArg as the runtime, secondArg as the request, thirdArg as the callback
            // and fourthArg as the event, the order the three-argument type 1 constructor stores.
            // The callback is only dereferenced by getClass, never invoked.
            case 1: {
                TransportRuntime runtime = (TransportRuntime) this.firstArg;
                EventRequest request = (EventRequest) this.secondArg;
                Callback callback = (Callback) this.thirdArg;
                EncodedEvent event = (EncodedEvent) this.fourthArg;
                Logger logger = TransportRuntime.LOGGER;
                try {
                    EventBackend backend = runtime.backendRegistry.get(request.backendName);
                    // An unregistered backend name is only logged as a warning: the event is
                    // dropped and nothing is thrown.
                    if (backend == null) {
                        String message = "Transport backend '" + request.backendName + "' is not registered";
                        logger.warning(message);
                        new IllegalArgumentException(message);
                        callback.getClass();
                    } else {
                        // The backend is cast to DecoratingBackend, and its decorated event is
                        // wrapped in a type 6 PendingTask that runs inside the runtime guard's
                        // critical section.
                        EncodedEvent decorated = ((DecoratingBackend) backend).decorate(event);
                        SyncGuard guard = runtime.guard;
                        PendingTask task = new PendingTask(runtime, request, decorated, 6);
                        ((StoreGuard) guard).runCriticalSection(task);
                        callback.getClass();
                    }
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    callback.getClass();
                }
                return;
            }
            // Type 2 fills a ClientEvent. firstArg is the info source, secondArg the event,
            // thirdArg the session info and fourthArg the session id.
            case 2: {
                ClientInfoSource clientInfo = (ClientInfoSource) this.firstArg;
                ClientEvent event = (ClientEvent) this.secondArg;
                ClientSession modelInfo = (ClientSession) this.thirdArg;
                String sessionId = (String) this.fourthArg;

                // getClass only forces a NullPointerException when clientInfo is null, before the
                // event is changed.
                clientInfo.getClass();

                ClientContext ctx = (ClientContext) event.context;
                // The event's context is changed in place: its second slot takes the session info
                // before the details are built.
                ctx.second = modelInfo;

                ClientApp appInfo = (ClientApp) ctx.first;
                String clientVersion;
                // The client version falls back to "NA" when there is no app info or its version
                // is null or empty.
                if (appInfo != null) {
                    int code = ClientEventsConstants.CODE;
                    clientVersion = appInfo.version;
                    if (clientVersion == null || clientVersion.isEmpty()) {
                        clientVersion = "NA";
                    }
                } else {
                    clientVersion = "NA";
                }
                Formatter request = new Formatter();

                String b = clientInfo.appName;
                request.appName = b;
                String c = clientInfo.appVersion;
                request.appVersion = c;
                LanguageList languages;
                // The class lock ensures concurrent first runs build the list only once; every
                // later run reuses the cached static value.
                synchronized (ClientInfoSource.class) {
                    languages = ClientInfoSource.languages;
                    if (languages == null) {
                        Locales locales = ConfigLocales.getLocales(Resources.getSystem().getConfiguration());
                        Object[] tags = new Object[4];
                        int count = 0;
                        // Collects the BCP 47 tag of each system locale, in order, into a growable
                        // array.
                        while (localeIndex < locales.impl.list.size()) {
                            Locale locale = locales.get(localeIndex);
                            TaggedLogger localeLogger = LocaleHelper.LOGGER;
                            String tag = locale.toLanguageTag();
                            tag.getClass();
                            int needed = count + 1;
                            int length = tags.length;
                            if (length < needed) {
                                // Grows by half plus one, so 4 slots become 7, then 11, then 17.
                                // If that is still below the needed size, twice the highest one
                                // bit of count is used, and a length that overflowed to negative
                                // is clamped to Integer.MAX_VALUE.
                                int newLength = length + (length >> 1) + 1;
                                if (newLength < needed) {
                                    int highestOneBit = Integer.highestOneBit(count);
                                    newLength = highestOneBit + highestOneBit;
                                }
                                if (newLength < 0) {
                                    newLength = Integer.MAX_VALUE;
                                }
                                tags = Arrays.copyOf(tags, newLength);
                            }
                            tags[count] = tag;
                            localeIndex++;
                            count = needed;
                        }
                        ListBuilder emptyBuilder = LanguageListFactory.EMPTY_BUILDER;
                        // No locales yields the shared EMPTY list; otherwise the list takes the
                        // first count entries of the possibly larger array.
                        if (count == 0) {
                            languages = LanguageList.EMPTY;
                        } else {
                            languages = new LanguageList(count, tags);
                        }
                        ClientInfoSource.languages = languages;
                    }
                }
                request.languages = languages;
                request.enabled = Boolean.TRUE;
                request.clientVersion = clientVersion;
                request.sessionId = sessionId;

                // An explicit version override wins; otherwise the version supplier is asked.
                request.buildVersion = clientInfo.versionOverride.isPresent() ? (String)clientInfo.versionOverride.get() : clientInfo.versionSupplier.getVersion();
                // The client type is the same constant 10 in cases 2, 3 and 6.
                request.clientType = 10;
                request.instanceInfo = clientInfo.instanceInfo;

                // The details are attached before sending, so the transport sees the complete
                // event.
                event.details = request;

                clientInfo.transport.send(event);
                return;
            }
            // Type 3 repeats case 2 for a TextDetector log event. Here the context is a
            // PendingTask: its third slot takes the input type and its second slot supplies the
            // detector info. The cached list lives in TextDetector's static field, under that
            // class's lock.
            case 3: {
                TextDetector textDetector = (TextDetector) this.firstArg;
                LogEvent logEvent = (LogEvent) this.secondArg;
                InputType inputType = (InputType) this.thirdArg;
                String sessionId = (String) this.fourthArg;
                textDetector.getClass();
                PendingTask pending = (PendingTask) logEvent.context;
                pending.third = inputType;
                DetectorInfo detectorInfo = (DetectorInfo) pending.second;
                String clientVersion;
                if (detectorInfo != null) {
                    int code = DetectorConstants.CODE;
                    clientVersion = detectorInfo.version;
                    if (clientVersion == null || clientVersion.isEmpty()) {
                        clientVersion = "NA";
                    }
                } else {
                    clientVersion = "NA";
                }
                Formatter request = new Formatter();
                request.appName = textDetector.appName;
                request.appVersion = textDetector.appVersion;
                TagList languages;
                synchronized (TextDetector.class) {
                    languages = TextDetector.languages;
                    if (languages == null) {
                        Locales locales = ConfigLocales.getLocales(Resources.getSystem().getConfiguration());
                        Object[] tags = new Object[4];
                        int count = 0;
                        while (localeIndex < locales.impl.list.size()) {
                            Locale locale = locales.get(localeIndex);
                            TaggedLogger localeLogger = LocaleHelper.LOGGER;
                            String tag = locale.toLanguageTag();
                            tag.getClass();
                            int needed = count + 1;
                            int length = tags.length;
                            if (length < needed) {
                                int newLength = length + (length >> 1) + 1;
                                if (newLength < needed) {
                                    int highestOneBit = Integer.highestOneBit(count);
                                    newLength = highestOneBit + highestOneBit;
                                }
                                if (newLength < 0) {
                                    newLength = Integer.MAX_VALUE;
                                }
                                tags = Arrays.copyOf(tags, newLength);
                            }
                            tags[count] = tag;
                            localeIndex++;
                            count = needed;
                        }
                        TagBuilder emptyBuilder = TagListFactory.EMPTY_BUILDER;
                        if (count == 0) {
                            languages = TagList.EMPTY;
                        } else {
                            languages = new TagList(count, tags);
                        }
                        TextDetector.languages = languages;
                    }
                }
                request.languages = languages;
                request.enabled = Boolean.TRUE;
                request.clientVersion = clientVersion;
                request.sessionId = sessionId;
                request.buildVersion = textDetector.versionOverride.isPresent() ? (String) textDetector.versionOverride.get() : textDetector.versionSupplier.getVersion();
                request.clientType = 10;
                request.instanceInfo = textDetector.instanceInfo;
                logEvent.details = request;
                textDetector.transport.send(logEvent);
                return;
            }
            // Type 4 stores the event type from thirdArg in the context's second slot and reads
            // the version from its first slot, with "NA" as the fallback. The logger then builds
            // the details from that version and the string in fourthArg.
            case 4: {
                ModelEventLogger clientRecall = (ModelEventLogger) this.firstArg;
                clientRecall.getClass();
                LogEvent logEvt = (LogEvent) this.secondArg;
                ClientContext context = (ClientContext) logEvt.context;
                context.second = (ModelEventType) this.thirdArg;
                ModelEventInfo info = (ModelEventInfo) context.first;
                String version;
                if (info == null || (version = info.version) == null || version.isEmpty()) {
                    version = "NA";
                }
                logEvt.details = clientRecall.buildDetails(version, (String) this.fourthArg);
                clientRecall.transport.send(logEvt);
                return;
            }
            // Type 5 records a model download. The event type is fixed to MODEL_DOWNLOAD, and the
            // details use the download's version plus an override or a looked-up build version. A
            // stats record is then attached to the event context's third slot.
            case 5: {
                ModelEventLogger clientRecall = (ModelEventLogger) this.firstArg;
                clientRecall.getClass();
                ModelEventType eventType = ModelEventType.MODEL_DOWNLOAD;
                LogEvent logEvt = (LogEvent) this.secondArg;
                ((ClientContext) logEvt.context).second = eventType;
                ModelDownloadEvent download = (ModelDownloadEvent) this.thirdArg;
                String version = download.version;
                OptionalValue versionOverride = clientRecall.versionOverride;
                logEvt.details = clientRecall.buildDetails(version, versionOverride.isPresent() ? (String) versionOverride.get() : VersionLookup.INSTANCE.versionFor(clientRecall.context));
                TaggedLogger classLogger = RemoteModelLogger.LOGGER;
                ModelRequest remoteModel = (ModelRequest) this.fourthArg;
                remoteModel.getClass();
                EventBuilder holder = new EventBuilder(23, false);
                ClientContext modelContext = new ClientContext();
                // The model name is normalized, the origin is always CLOUD and the third field is
                // an empty string.
                modelContext.first = ModelNames.normalize(((RemoteModelRequest) remoteModel).modelName);
                modelContext.second = ModelOrigin.CLOUD;
                modelContext.third = "";
                int ordinal = download.modelType.ordinal();
                // Maps the model type ordinal: 2 gives BASE_TRANSLATE, 4 gives CUSTOM, 5 gives
                // BASE_DIGITAL_INK and anything else TYPE_UNKNOWN.
                modelContext.fourth = ordinal != 2 ? ordinal != 4 ? ordinal != 5 ? ModelKindCode.TYPE_UNKNOWN : ModelKindCode.BASE_DIGITAL_INK : ModelKindCode.CUSTOM
                        : ModelKindCode.BASE_TRANSLATE;
                holder.details = new ModelInfoRecord(modelContext);
                ModelRecordWrapper record = new ModelRecordWrapper(holder);
                Context2 stats = new Context2();
                stats.third = download.result;
                stats.fifth = download.detail;
                stats.sixth = (long) download.count;
                stats.first = record;
                TaggedLogger modelLogger = RemoteModelLogger.LOGGER;
                boolean hasDownloadTime = download.hasDownloadTime;
                Timing elapsedRealtimeMetrics = clientRecall.timing;
                // A start time of 0 means none was recorded, which is only logged. A missing end
                // time is filled with the current elapsed realtime and stored, so later readings
                // for the same model reuse that end time.
                if (hasDownloadTime) {
                    long downloadStartTime = elapsedRealtimeMetrics.getStartTime(remoteModel);
                    if (downloadStartTime == 0L) {
                        modelLogger.log("RemoteModelUtils", "Model downloaded without its beginning time recorded.");
                    } else {
                        long downloadEndTime = elapsedRealtimeMetrics.getEndTime(remoteModel);
                        if (downloadEndTime == 0L) {
                            downloadEndTime = SystemClock.elapsedRealtime();
                            elapsedRealtimeMetrics.setEndTime(remoteModel, downloadEndTime);
                        }
                        // The mask clears the sign bit, so the stored duration is never negative;
                        // a difference of -1 would become Long.MAX_VALUE.
                        stats.second = (downloadEndTime - downloadStartTime) & 0x7fffffffffffffffL;
                    }
                }
                if (download.hasLoadTime) {
                    long downloadStartTime = elapsedRealtimeMetrics.getStartTime(remoteModel);
                    if (downloadStartTime == 0L) {
                        modelLogger.log("RemoteModelUtils", "Model downloaded without its beginning time recorded.");
                    } else {
                        // Load time runs from the recorded start to now and, unlike download time,
                        // stores no end time.
                        stats.fourth = 0x7fffffffffffffffL & (SystemClock.elapsedRealtime() - downloadStartTime);
                    }
                }
                ModelEventDetails details = new ModelEventDetails(stats);
                ((ClientContext) logEvt.context).third = details;
                clientRecall.transport.send(logEvt);
                return;
            }
            // Type 6 follows case 2 for a SessionLogger. The version check goes through
            // StringChecks, and the cached list is made by ListFactory.fromArray from the count
            // and the possibly oversized array.
            case 6: {
                SessionLogger sessionLogger = (SessionLogger) this.firstArg;
                ClientEvent event = (ClientEvent) this.secondArg;
                EventKind kind = (EventKind) this.thirdArg;
                String sessionId = (String) this.fourthArg;
                sessionLogger.getClass();
                Context2 context = (Context2) event.context;
                context.second = kind;
                SessionInfo sessionInfo = (SessionInfo) context.first;
                String clientVersion;
                if (sessionInfo != null && !StringChecks.isNullOrEmpty(clientVersion = sessionInfo.version)) {
                    Checks.notNull(clientVersion);
                } else {
                    clientVersion = "NA";
                }
                Formatter request = new Formatter();
                request.appName = sessionLogger.appName;
                request.appVersion = sessionLogger.appVersion;
                ImmutableTags languages;
                synchronized (SessionLogger.class) {
                    languages = SessionLogger.languages;
                    if (languages == null) {
                        Locales locales = ConfigLocales.getLocales(Resources.getSystem().getConfiguration());
                        Object[] tags = new Object[4];
                        int count = 0;
                        while (localeIndex < locales.impl.list.size()) {
                            Locale locale = locales.get(localeIndex);
                            TaggedLogger localeLogger = LocaleHelper.LOGGER;
                            String tag = locale.toLanguageTag();
                            tag.getClass();
                            int needed = count + 1;
                            int length = tags.length;
                            if (length < needed) {
                                int newLength = length + (length >> 1) + 1;
                                if (newLength < needed) {
                                    int highestOneBit = Integer.highestOneBit(count);
                                    newLength = highestOneBit + highestOneBit;
                                }
                                if (newLength < 0) {
                                    newLength = Integer.MAX_VALUE;
                                }
                                tags = Arrays.copyOf(tags, newLength);
                            }
                            tags[count] = tag;
                            localeIndex++;
                            count = needed;
                        }
                        languages = ListFactory.fromArray(count, tags);
                        SessionLogger.languages = languages;
                    }
                }
                request.languages = languages;
                request.enabled = Boolean.TRUE;
                request.clientVersion = clientVersion;
                request.sessionId = sessionId;
                request.buildVersion = sessionLogger.versionOverride.isPresent() ? (String) sessionLogger.versionOverride.get() : sessionLogger.versionSupplier.getVersion();
                request.clientType = 10;
                request.instanceInfo = sessionLogger.instanceInfo;
                event.details = request;
                sessionLogger.transport.send(event);
                return;
            }
            // Type 7 works like case 4 for a ModelDownloader: the context is a Context2 and the
            // event type comes from thirdArg.
            case 7: {
                ModelDownloader modelDownloader = (ModelDownloader) this.firstArg;
                modelDownloader.getClass();
                LogEvent logEvent = (LogEvent) this.secondArg;
                Context2 context = (Context2) logEvent.context;
                context.second = (DownloadEventType) this.thirdArg;
                DownloadInfo info = (DownloadInfo) context.first;
                String version;
                if (info != null && (version = info.version) != null && !version.isEmpty()) {
                    Checks.notNull(version);
                } else {
                    version = "NA";
                }
                logEvent.details = modelDownloader.buildDetails(version, (String) this.fourthArg);
                modelDownloader.transport.send(logEvent);
                return;
            }
            // Handles every type code not matched above, which in this class only the general
            // constructor can produce. It records a model download much like case 5, but through
            // the ModelDownloader types.
            default: {
                ModelDownloader modelDownloader = (ModelDownloader) this.firstArg;
                modelDownloader.getClass();

                DownloadEventType eventType = DownloadEventType.MODEL_DOWNLOAD;
                LogEvent logEvent = (LogEvent) this.secondArg;
                ((Context2) logEvent.context).second = eventType;
                ModelInfo2 modelInfo = (ModelInfo2) this.thirdArg;
                String version = modelInfo.version;
                OptionalValue versionOverride = modelDownloader.versionOverride;
                logEvent.details = modelDownloader.buildDetails(version, versionOverride.isPresent() ? (String) versionOverride.get() : VersionLookup.INSTANCE.versionFor(modelDownloader.context));
                TaggedLogger classLogger = ModelLogger2.LOGGER;
                ModelRequest remoteModel = (ModelRequest) this.fourthArg;
                remoteModel.getClass();
                RecordHolder holder = new RecordHolder();
                ClientContext modelContext = new ClientContext();
                modelContext.first = ModelNames.normalize(((RemoteModelRequest) remoteModel).modelName);
                modelContext.second = DownloadOrigin.CLOUD;
                modelContext.third = "";
                DownloadModelKind kind;
                // The kind is chosen through the ModelKindSwitch.INDEX entry for the type's
                // ordinal. An entry of 1 gives BASE_TRANSLATE, 2 gives BASE_DIGITAL_INK, 3 gives
                // CUSTOM and anything else TYPE_UNKNOWN.
                switch (ModelKindSwitch.INDEX[modelInfo.modelType.ordinal()]) {
                    case 1:
                        kind = DownloadModelKind.BASE_TRANSLATE;
                        break;
                    case 2:
                        kind = DownloadModelKind.BASE_DIGITAL_INK;
                        break;
                    case 3:
                        kind = DownloadModelKind.CUSTOM;
                        break;
                    default:
                        kind = DownloadModelKind.TYPE_UNKNOWN;
                        break;
                }
                modelContext.fourth = kind;
                holder.record = new DownloadModelRecord(modelContext);
                DownloadRecordWrapper record = new DownloadRecordWrapper(holder);

                // Create Model object
                DownloadStatsBuilder builder = new DownloadStatsBuilder(3);
                builder.result = modelInfo.result;
                builder.detail = modelInfo.detail;
                builder.count = (long) modelInfo.count;
                builder.record = record;

                // Only download time is measured here, with no load-time branch as in case 5. The
                // built details go into the context's fourth slot rather than its third.
                if (modelInfo.hasDownloadTime) {
                    // Handle elapsed realtime metrics
                    Timing elapsedRealtimeMetrics = modelDownloader.timing;
                    // Calculate download duration
                    long downloadStartTime = elapsedRealtimeMetrics.getStartTime(remoteModel);
                    if (downloadStartTime == 0L) {
                        ModelLogger2.LOGGER.log("RemoteModelUtils", "Model downloaded without its beginning time recorded.");
                    } else {
                        long downloadEndTime = elapsedRealtimeMetrics.getEndTime(remoteModel);
                        if (downloadEndTime == 0L) {
                            downloadEndTime = SystemClock.elapsedRealtime();
                            elapsedRealtimeMetrics.setEndTime(remoteModel, downloadEndTime);
                        }
                        // Masked the same way as in case 5, so a negative difference never appears
                        // as a negative duration.
                        builder.duration = 0x7fffffffffffffffL & (downloadEndTime - downloadStartTime);
                    }
                }

                // Build model
                DownloadEventDetails model = new DownloadEventDetails(builder);

                ((Context2) logEvent.context).fourth = model;

                modelDownloader.transport.send(logEvent);
                return;
            }
        }
    }

    // Schedules an encoded event on its transport backend.
    public RunnableTask(TransportRuntime runtime, EventRequest request, EncodedEvent event) {
        this.taskType = 1;
        // Tasks built here always carry Callback.NOOP, so case 1 never receives a null callback
        // from this constructor.
        Callback callback = Callback.NOOP;
        this.firstArg = runtime;
        this.secondArg = request;
        this.thirdArg = callback;
        this.fourthArg = event;
    }

    /**
     * The only constructor that takes an arbitrary type code; types 2, 5, 6 and 7 and the default
     * branch can only be built here. The argument order must match the casts of the chosen case in
     * run.
     */
    public RunnableTask(Object firstArg, Object secondArg, Object thirdArg, Object fourthArg, int taskType) {
        this.taskType = taskType;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
    }

    /**
     * Builds a type 3 task whose input type is always INPUT_IMAGE_CONSTRUCTION; that value is
     * written into the event context when the task runs.
     */
    public RunnableTask(TextDetector textDetector, LogEvent logEvent, 
                       String sessionId) {
        this.taskType = 3;
        InputType inputType = InputType.INPUT_IMAGE_CONSTRUCTION; // Input image construction state
        this.firstArg = textDetector;
        this.secondArg = logEvent;
        this.thirdArg = inputType;
        this.fourthArg = sessionId;
    }

    /**
     * Builds a type 4 task with the event type fixed to HANDLE_LEAKED. languageTag is passed as
     * the second argument to buildDetails in case 4.
     */
    public RunnableTask(ModelEventLogger clientRecall, LogEvent logEvt, 
                       String languageTag) {
        this.taskType = 4;
        ModelEventType eventCode = ModelEventType.HANDLE_LEAKED; // HANDLE_LEAKED
        this.firstArg = clientRecall;
        this.secondArg = logEvt;
        this.thirdArg = eventCode;
        this.fourthArg = languageTag;
    }
}
