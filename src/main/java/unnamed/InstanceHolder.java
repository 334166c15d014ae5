/*
 * Lazily builds one MapWrapper per process and returns that same object to every caller. It locks
 * on the shared holder, so concurrent first calls create only one.
 */
package unnamed;

import android.content.Context;

public final class InstanceHolder {
    public static final InstanceHolder INSTANCE;
    public MapWrapper cache;

    static {
        InstanceHolder holder = new InstanceHolder();
        INSTANCE = holder;
        holder.cache = null;
    }

    public static MapWrapper getInstance(Context context) {
        InstanceHolder holder = INSTANCE;
        synchronized (holder) {
            if (holder.cache == null) {
                // Only the first call's context is used; its application context is kept when
                // non-null, otherwise the given context itself.
                Context applicationContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
                holder.cache = new MapWrapper(applicationContext);
            }
            return holder.cache;
        }
    }
}
