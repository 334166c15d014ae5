package unnamed;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import vn.soldavex.longtieng.MainActivity;

/**
 * Carries a running stage's reports to the screen: 0 the status text, 1 a line appended to the
 * log (and to the log file, at once), 2 the progress bar. The screen is updated on the main thread.
 */
public final class BridgeCallback implements Function1<Object, Unit> {
    public final int kind;
    public final MainActivity activity;

    public BridgeCallback(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    public void log(Object value) {
        final String text = String.valueOf(value);
        if (kind == 1) {
            try {
                File file = activity.getLogFile();
                FilesKt.appendText(file, text + "\n");
            } catch (Throwable th) {
                // the run log is best effort
            }
        }
        activity.mainHandler.post(() -> {
            switch (kind) {
                case 0:
                    activity.stageLabel.setText(text);
                    break;
                case 1:
                    activity.logView.append(text + "\n");
                    break;
                default:
                    activity.bar.setProgress(value instanceof Number ? ((Number) value).intValue() : (int) Double.parseDouble(text));
                    break;
            }
        });
    }

    @Override
    public Unit invoke(Object value) {
        log(value);
        return Unit.INSTANCE;
    }
}
