/*
 * Runs a suspend job against a pipeline and turns its outcome into feedback on the activity. A
 * cancellation, or any failure while CancelFlags.cancelled is set, shows the cancelled label; any
 * other failure is appended to the log view. Whatever happens, the activity is then put back into
 * its idle state.
 */
package unnamed

import android.view.View
import java.util.concurrent.CancellationException
import vn.soldavex.longtieng.MainActivity

class CancelHandler(private val block: suspend (VideoFramePipeline) -> Unit, private val session: VideoFramePipeline, private val activity: MainActivity) {

    suspend fun run() {
        try {
            block(session)
        } catch (e: CancellationException) {
            activity.stageLabel.text = "Đã hủy."
        } catch (e: Throwable) {
            if (CancelFlags.cancelled) {
                activity.stageLabel.text = "Đã hủy."
            } else {
                activity.logView.text = activity.logView.text.toString() + "Lỗi: ${e.javaClass.simpleName} ${e.message ?: ""}\n"
            }
        } finally {
            // finish sits in finally so the temp file, busy flag and pause/cancel flags are reset
            // and the buttons re-enabled even after cancellation or an error.
            finish()
        }
    }

    private fun finish() {
        try { activity.tempFile().delete() } catch (e: Throwable) {}
        activity.busy = false
        CancelFlags.paused = false
        CancelFlags.cancelled = false
        activity.mainHandler.removeCallbacks(activity.timerTick)
        // Example: started 100,000 ms ago with elapsedMs 10,000 gives 90 s, shown as "⏱ 01:30".
        val totalSec = (System.currentTimeMillis() - activity.startTime - activity.elapsedMs) / 1000
        activity.tvClock.text = String.format("⏱ %02d:%02d", totalSec / 60, totalSec % 60)
        activity.ctlRow.visibility = View.GONE
        activity.refreshLicenseState()
        activity.setButtonsEnabled(true)
    }

}
