/*
 * Wraps a given IBinder as an IInterface, handing the same binder back from asBinder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public final class RemoteBinder implements fp, IInterface {

    public final IBinder binder;

    public RemoteBinder(final IBinder iBinder) {
        this.binder = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        // Returns the constructor's binder unchanged, including null.
        return this.binder;
    }

}
