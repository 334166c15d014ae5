/*
 * Final step of a job. It merges the pipeline output with the transcript on the default dispatcher
 * and counts one use against the license when it is not unlocked. It then reports how many videos
 * were saved and opens the first one in a viewer.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import vn.soldavex.longtieng.MainActivity

class ShareResultJob(private val inputUri: Uri, private val activity: MainActivity, private val options: Settings, private val input: TranscriptResult) : SuspendFunction {

    override suspend fun invoke(pipeline: VideoFramePipeline) {
        var host = activity
        val saved = withContext(Dispatchers.Default) { VideoSegmentMerger(pipeline, input, options, inputUri, host.videoName) }
        var session = host.license
        if (!session.isUnlocked()) {
            session.putString("used", (session.usedCount() + 1).toString())
        }
        host.stageLabel.text = "Hoàn thành ${saved.size} video!"
        host.logView.text = host.logView.text.toString() + "Hoàn tất ${saved.size} video. Xem trong thư viện, thư mục Movies/LongTiengVideo.\n"
        if (saved.isNotEmpty()) {
            try {
                // The read grant lets the viewing app open the content URI. If no app can handle
                // the intent, the exception is swallowed so the job still ends normally.
                host.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(saved[0], "video/mp4").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
            } catch (e: Exception) { }
        }
    }

}
