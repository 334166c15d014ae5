/*
 * Runs a transcription job on the Default dispatcher and keeps the result on the activity. It then
 * fills the activity's status label, cue list and dub button from the segments. Only the first 60
 * cues are printed, followed by a count of the rest.
 */
package unnamed

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import vn.soldavex.longtieng.MainActivity

/**
 * Coroutine body run for [MainActivity]: analyzes [uri] with [TranscribeJob] on [Dispatchers.Default],
 * stores the result in the activity and lists up to 60 cues.
 */
class TranslateCuesAction(
    private val uri: Uri,
    private val options: Settings,
    private val activity: MainActivity
) : SuspendFunction {
    override suspend operator fun invoke(pipeline: VideoFramePipeline) {
        val job =
            TranscribeJob(pipeline, uri, options)
        val result =
            withContext(Dispatchers.Default) { job.run() }
        // The result is kept so that a later dubbing step can read it from the activity.
        activity.dubResult = result

        activity.stageLabel.text =
            "Phân tích xong: tìm thấy ${result.segments.size} câu."
        val segs = result.segments
        // With 75 segments, 60 lines are printed, followed by "... và 15 câu nữa".
        val shown =
            if (segs.size > 60) segs.take(60) else segs

        activity.cuesView.text = buildString {
            shown.forEachIndexed { i, seg ->
                append(
                    "${i + 1}. [%02d:%02d] ".format(
                        seg.startMs / 1000 / 60, seg.startMs / 1000 % 60
                    )
                ); append(seg.text); append("\n")
            }
            if (segs.size > 60) append("... và ${segs.size - 60} câu nữa\n")
        }
        activity.btnDub.text = "2. Lồng tiếng ${segs.size} câu"
        activity.btnDub.visibility =
            android.view.View.VISIBLE
    }

}
