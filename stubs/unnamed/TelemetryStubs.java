// Stand-in: plain declarations of outside library code under the names this code uses, that no job runs.
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

class Callback { static Callback NOOP; }
class EncodedEvent {}
interface EventBackend {}
interface DecoratingBackend { EncodedEvent decorate(EncodedEvent e); }
interface SyncGuard {}
interface StoreGuard { void runCriticalSection(PendingTask t); }
class EventRequest { String backendName; }
class TransportRuntime {
    static Logger LOGGER;
    Map<String, EventBackend> backendRegistry;
    SyncGuard guard;
}
class PendingTask {
    Object second, third;
    PendingTask(Object a, Object b, Object c, int kind) {}
}
class LogEvent { Object context, details, formatter; }
class ClientEvent { Object context, details; }
class ClientContext { Object first, second, third, fourth; }
class Context2 { Object first, second, third, fourth, fifth, sixth, layout; }
class Formatter {
    String appName, appVersion, clientVersion, sessionId, buildVersion;
    Object languages, instanceInfo;
    boolean enabled, json;
    int clientType;
}
class OptionalValue {
    boolean isPresent() { return false; }
    Object get() { return null; }
}
class VersionSupplier { String getVersion() { return null; } }
class EventTransport { void send(Object event) {} }
class ClientLogger {
    String appName, appVersion;
    OptionalValue versionOverride;
    VersionSupplier versionSupplier;
    Object instanceInfo;
    EventTransport transport;
    Context context;
    Timing timing;
    Object buildDetails(String version, String extra) { return null; }
}
class ClientInfoSource extends ClientLogger { static LanguageList languages; }
class TextDetector extends ClientLogger { static TagList languages; }
class SessionLogger extends ClientLogger { static ImmutableTags languages; }
class ModelEventLogger extends ClientLogger {}
class ModelDownloader extends ClientLogger {}
class ClientSession {}
class EventKind {}
class ClientApp { String version; }
class DetectorInfo { String version; }
class ModelEventInfo { String version; }
class SessionInfo { String version; }
class DownloadInfo { String version; }
class ClientEventsConstants { static int CODE; }
class DetectorConstants { static int CODE; }
class Locales {
    Locales impl;
    List list;
    Locale get(int i) { return null; }
}
class ConfigLocales { static Locales getLocales(Configuration c) { return null; } }
class TaggedLogger { void log(String tag, String message) {} }
class LocaleHelper { static TaggedLogger LOGGER; }
class RemoteModelLogger { static TaggedLogger LOGGER; }
class ModelLogger2 { static TaggedLogger LOGGER; }
class LanguageList {
    static LanguageList EMPTY;
    LanguageList(int n, Object[] a) {}
}
class TagList {
    static TagList EMPTY;
    TagList(int n, Object[] a) {}
}
class ImmutableTags {}
class ListFactory { static ImmutableTags fromArray(int n, Object[] a) { return null; } }
class ListBuilder {}
class TagBuilder {}
class LanguageListFactory { static ListBuilder EMPTY_BUILDER; }
class TagListFactory { static TagBuilder EMPTY_BUILDER; }
class StringChecks { static boolean isNullOrEmpty(String s) { return false; } }
enum InputType { INPUT_IMAGE_CONSTRUCTION }
enum ModelEventType { HANDLE_LEAKED, MODEL_DOWNLOAD }
enum DownloadEventType { MODEL_DOWNLOAD }
enum ModelOrigin { CLOUD }
enum DownloadOrigin { CLOUD }
enum ModelKindCode { TYPE_UNKNOWN, BASE_TRANSLATE, BASE_DIGITAL_INK, CUSTOM }
enum DownloadModelKind { TYPE_UNKNOWN, BASE_TRANSLATE, BASE_DIGITAL_INK, CUSTOM }
class ModelKindSwitch { static int[] INDEX; }
class ModelDownloadEvent {
    String version;
    Enum<?> modelType;
    Object result, detail;
    int count;
    boolean hasDownloadTime, hasLoadTime;
}
class ModelInfo2 extends ModelDownloadEvent {}
class ModelRequest {}
class RemoteModelRequest extends ModelRequest { String modelName; }
class ModelNames { static Object normalize(String name) { return null; } }
class ModelInfoRecord { ModelInfoRecord(ClientContext c) {} }
class ModelRecordWrapper { ModelRecordWrapper(EventBuilder b) {} }
class ModelEventDetails { ModelEventDetails(Context2 c) {} }
class RecordHolder { Object record; }
class DownloadModelRecord { DownloadModelRecord(ClientContext c) {} }
class DownloadRecordWrapper { DownloadRecordWrapper(RecordHolder h) {} }
class DownloadStatsBuilder {
    Object result, detail, record;
    long count, duration;
    DownloadStatsBuilder(int kind) {}
}
class DownloadEventDetails { DownloadEventDetails(DownloadStatsBuilder b) {} }
class Timing {
    long getStartTime(ModelRequest m) { return 0; }
    long getEndTime(ModelRequest m) { return 0; }
    void setEndTime(ModelRequest m, long t) {}
}
class VersionLookup {
    static VersionLookup INSTANCE;
    String versionFor(Context c) { return null; }
    int getLocalVersion(Context c, String module) { return 0; }
    int getRemoteVersion(Context c, String module, boolean update) { return 0; }
}
class Checks {
    static void checkState(String message, boolean ok) {}
    static void notNull(Object o) {}
}
interface LogSink { void append(LogEvent event); }
class LogSettings { int type; }
class LogConfig {
    static LogConfig INSTANCE;
    static Set supportedTags;
}
class Tag { Tag(String name) {} }
class Logging {
    static void initialize(Context c) {}
    static Logging getInstance() { return null; }
    Builder newBuilder(LogConfig c) { return null; }
}
class Builder {
    Object objectMap, valueMap, filter;
    Builder(int kind) {}
}
class Factory { Factory(int kind, Builder b) {} }
class LazyHolder {
    LazyHolder(Factory f) {}
    Object get() { return null; }
}
class Layout { Layout(Formatter f) {} }
class SpeechClient { static Object getInstance() { return null; } }
class Encoder {
    static Encoder INSTANCE;
    void configure(Object config) {}
}
class Visitor { Visitor(Context2 c) {} }
class Filter {}
class Serializer {
    Serializer(HashMap objects, HashMap values, Filter f) {}
    byte[] serialize(Visitor v) { return null; }
}
class Options {
    Object objectMap, valueMap, filter;
    boolean skipNulls;
}
class JsonWriter {
    java.io.Writer out;
    JsonWriter(java.io.Writer w, Object objects, Object values, Object filter, boolean skipNulls) {}
    void write(Visitor v) {}
    void finish() {}
}
enum Priority { VERY_LOW }
class LogRecord { LogRecord(byte[] bytes, Priority p) {} }
class Writer { void send(LogRecord r) {} }
