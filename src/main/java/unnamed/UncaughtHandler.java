package unnamed;

import android.util.Log;

import vn.soldavex.longtieng.MainActivity;

/** Writes a crash and its stack to the run log, then hands it on to the previous handler. */
public final class UncaughtHandler implements Thread.UncaughtExceptionHandler {
    public final MainActivity activity;
    public final Thread.UncaughtExceptionHandler previous;

    public UncaughtHandler(MainActivity activity, Thread.UncaughtExceptionHandler previous) {
        this.activity = activity;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        try {
            FilesKt.appendText(activity.getLogFile(), "CRASH: " + Log.getStackTraceString(error) + "\n");
        } catch (Throwable th) {
            // the crash still goes on to the previous handler
        }
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
