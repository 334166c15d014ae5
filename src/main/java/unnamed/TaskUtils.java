/*
 * Wraps a value in a new PendingResult, calling setResult with it before returning.
 */
package unnamed;

public abstract class TaskUtils {
    public static PendingResult forResult(Object obj) {
        PendingResult pending = new PendingResult();
        pending.setResult(obj);
        return pending;
    }
}
