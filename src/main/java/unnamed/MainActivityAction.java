/*
 * Runs whichever screen action its kind selects against the activity's shared fields, so one class
 * backs every button. Analysis needs a picked video, and the dub also needs dubResult to be set.
 * Pause and cancel work through CancelFlags, which the running stage polls. Any kind other than 0
 * to 6 returns the run log file instead of null.
 */
package unnamed;

import android.content.Intent;
import android.widget.Button;

import java.io.File;

import vn.soldavex.longtieng.MainActivity;

/**
 * The screen's actions: 0 analyse, 1 dub, 2 pause/resume, 3 cancel, 4 unlock, 5 pick a video,
 * 6 try the start check again, 7 the run log file.
 */
public final class MainActivityAction implements ClickAction {
    public final MainActivity activity;
    public final int kind;

    public MainActivityAction(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        MainActivity host = activity;
        switch (kind) {
            case 0:
                if (host.videoUri != null) {
                    host.runStage("Đang phân tích video...", new TranslateCuesAction(host.videoUri, host.buildSettings(), host));
                }
                return null;
            case 1:
                if (host.videoUri != null && host.dubResult != null) {
                    host.runStage("Đang lồng tiếng...", new ShareResultJob(host.videoUri, host, host.buildSettings(), host.dubResult));
                }
                return null;
            case 2:
                if (CancelFlags.paused) {
                    // Paused time is added to elapsedMs, which TimerTick subtracts from the wall
                    // clock. For example, pausing at 10 000 ms and resuming at 13 000 ms adds 3
                    // 000, so the clock resumes where it stopped.
                    host.elapsedMs += System.currentTimeMillis() - host.pausedTime;
                    CancelFlags.paused = false;
                    host.btnPause.setText("Tạm dừng");
                } else {
                    host.pausedTime = System.currentTimeMillis();
                    CancelFlags.paused = true;
                    host.btnPause.setText("Tiếp tục");
                }
                return null;
            case 3:
                // The flag stops the stage at its next CancelFlags.check, and the dub job is
                // cancelled as well.
                CancelFlags.cancelled = true;
                if (host.dubJob != null) {
                    host.dubJob.cancel(null);
                }
                return null;
            case 4:
                host.tryUnlock();
                return null;
            case 5:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("video/*");
                host.startActivityForResult(pick, host.REQ_PICK);
                return null;
            case 6:
                // Child 4 is removed only when it is a Button; any other view in that place stays.
                if (host.root.getChildAt(4) instanceof Button) {
                    host.root.removeViewAt(4);
                }
                host.status.setText("Đang kiểm tra kết nối internet...");
                Builders.launch(host.scope, new StartupChecker(host));
                return null;
            default:
                return new File(host.getFilesDir(), "run_log.txt");
        }
    }
}
