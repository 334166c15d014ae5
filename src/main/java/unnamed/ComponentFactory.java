/*
 * Implements several small interfaces with one class whose int kind picks the behaviour, and
 * exposes four shared instances with kinds 1 to 4. create switches on kind to build a component
 * from objects fetched out of a ComponentLookup. select chooses between a local and a remote
 * module version through a VersionLookup. convert only casts its argument to byte[].
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

public final class ComponentFactory implements ComponentCreator, Registrar, Adapter, ModuleSelector {
    public static final ComponentFactory DELEGATE_CREATOR;
    public static final ComponentFactory ENCODER;
    public static final ComponentFactory DECODER;
    public static final ComponentFactory LOADER;
    /**
     * Fixed at construction and read only by create; select and convert ignore it.
     */
    public final int kind;

    static {
        DELEGATE_CREATOR = new ComponentFactory(1);
        ENCODER = new ComponentFactory(2);
        DECODER = new ComponentFactory(3);
        LOADER = new ComponentFactory(4);
    }

    public ComponentFactory(int kind) {
        this.kind = kind;
    }

    /**
     * Checks the local version first and asks for the remote one only when the local result is 0.
     * A nonzero local version sets choice to -1 and leaves remoteVersion unset. When both are 0,
     * choice stays as ModuleSelection's constructor left it. Example: local 0 and remote 5 give
     * choice 1.
     */
    @Override
    public ModuleSelection select(Context context, String moduleId, VersionLookup loader) {
        int serverApi;
        int remoteApi;
        ModuleSelection result = new ModuleSelection();
        serverApi = loader.getLocalVersion(context, moduleId);
        result.localVersion = serverApi;
        if (serverApi != 0) {
            result.choice = -1;
        } else {
            remoteApi = loader.getRemoteVersion(context, moduleId, true);
            result.remoteVersion = remoteApi;
            if (remoteApi != 0) {
                result.choice = 1;
            }
        }
        return result;
    }

    /**
     * Throws ClassCastException for any non-null argument that is not a byte[]; null passes
     * through.
     */
    @Override
    public Object convert(Object source) {
        return (byte[]) source;
    }

    @Override
    public Object create(ComponentLookup container) {
        // Kinds 1, 2 and 4 of the shared instances, and any unlisted kind such as 0, reach the
        // default branch and get a ContextService.
        switch (this.kind) {
            case 3:
                ArrayList arrayList = new ArrayList(container.getAll(DelegateCreator.class));
                // Stops an empty registry before get(0) would index an empty list.
                Checks.checkState("No delegate creator registered.", !arrayList.isEmpty());
                // Sorting a copy leaves the container's collection in its own order; whichever
                // creator comes first under BY_PRIORITY is the one hosted.
                Collections.sort(arrayList, Comparators.BY_PRIORITY);
                Context context = (Context) container.get(Context.class);
                DelegateCreator delegateCreator = (DelegateCreator) arrayList.get(0);
                return new DelegateHost(context, delegateCreator);
            case 4:
            case 5:
            case 6:
            case 10:
            default:
                Context context2 = (Context) container.get(Context.class);
                return new ContextService(context2);
            case 7:
                return new DelegateCreator();
            case 8:
                ServiceImpl service = (ServiceImpl) container.get(ServiceImpl.class);
                SharedComponents components = (SharedComponents) container.get(SharedComponents.class);
                // Runs StartupChecks before handing back a fresh factory of kind 0, whose own
                // create would produce a ContextService.
                StartupChecks.run();
                ComponentFactory factory = new ComponentFactory(0);
                PendingResult pending = components.holder.result;
                return factory;
            case 9:
                ModelSource source = (ModelSource) container.get(ModelSource.class);
                ExecutorSelector selector = (ExecutorSelector) container.get(ExecutorSelector.class);
                EventLoggerProvider loggerProvider = (EventLoggerProvider) container.get(EventLoggerProvider.class);
                return new ModelService(source, selector, loggerProvider);
            case 11:
                SharedContext sharedContext = (SharedContext) container.get(SharedContext.class);
                return new ContextComponent(sharedContext);
        }
    }
}
