// Stand-in: plain declarations of outside library code under the names this code uses, that no job runs.
package unnamed;

import android.content.Context;
import java.util.Collection;
import java.util.Comparator;

interface ComponentCreator { Object create(ComponentLookup container); }
interface Registrar {}
interface Adapter { Object convert(Object source); }
interface ModuleSelector { ModuleSelection select(Context c, String moduleId, VersionLookup loader); }
class ModuleSelection { int localVersion, remoteVersion, choice; }
class ComponentLookup {
    Collection getAll(Class c) { return null; }
    Object get(Class c) { return null; }
}
class Comparators { static Comparator BY_PRIORITY; }
class DelegateCreator {}
class DelegateHost { DelegateHost(Context c, DelegateCreator d) {} }
class ContextService { ContextService(Context c) {} }
class ServiceImpl {}
class SharedComponents { SharedComponents holder; PendingResult result; }
class StartupChecks { static void run() {} }
class ModelSource {}
class ExecutorSelector {}
class EventLoggerProvider {}
class ModelService { ModelService(ModelSource s, ExecutorSelector e, EventLoggerProvider l) {} }
class ContextComponent { ContextComponent(SharedContext c) {} }
class PendingResult {
    void setResult(Object result) {}
    /**
     * Listeners are dropped here and never run, unlike a Play services task.
     */
    void addListener(Object executor, Object listener) {}
}
class SharedContext {
    private static final SharedContext instance = new SharedContext();
    public Context context;
    public static SharedContext getInstance() { return instance; }
    public Context getContext() { return context; }
}
enum ScriptType {
    LATIN, LATIN_AND_CHINESE, LATIN_AND_DEVANAGARI, LATIN_AND_JAPANESE, LATIN_AND_KOREAN,
    CREDIT_CARD, DOCUMENT, PIXEL_AI, TYPE_UNKNOWN
}
