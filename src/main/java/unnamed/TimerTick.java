package unnamed;

import vn.soldavex.longtieng.MainActivity;

/** The stage clock "⏱ mm:ss": ticks each second while a stage runs and stands still while paused. */
public final class TimerTick implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public TimerTick(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.busy) {
            return;
        }
        if (!CancelFlags.paused) {
            long totalSec = (System.currentTimeMillis() - activity.startTime - activity.elapsedMs) / 1000;
            activity.tvClock.setText(String.format("⏱ %02d:%02d", totalSec / 60, totalSec % 60));
        }
        activity.mainHandler.postDelayed(this, 1000L);
    }
}
