/*
 * Reads the video's length, then builds timed text lines. It scans on-screen text by default, or
 * uploads audio when onlineVoice is set, after checking the day's remaining quota. Both paths
 * throw IllegalStateException on an empty result, so callers never get an empty line list. The
 * result pairs the duration with the lines, and progress is set to 40.
 */
package unnamed

import android.media.MediaMetadataRetriever
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class TranscribeJob(private val session: VideoFramePipeline, private val uri: Uri, private val settings: Settings) {

    suspend fun run(): TranscriptResult {
        val context = session.context
        val status = session.status
        val log = session.logger
        val progress = session.progress
        val info = MediaMetadataRetriever()
        // The retriever is released even if setDataSource throws. A missing or unparsable duration
        // becomes 0 and is rejected below.
        val durationMs = try {
                info.setDataSource(context, uri)
                info.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            } finally {
                info.release()
            }
        if (durationMs <= 0) throw IllegalArgumentException("Không đọc được độ dài video")
        // 30 minutes is 1,800,000 ms, so a video of 1,800,001 ms is refused.
        if (durationMs > 30 * 60_000L) throw IllegalArgumentException("Video dài quá 30 phút")
        val startNs = System.nanoTime()
        val lines: List<SilenceRange>
        if (!settings.onlineVoice) {
            status.log("Đang đọc chữ trên video...")
            log.log("Đang đọc chữ trên video...")
            lines = withContext(Dispatchers.Default) { VideoTextScanner(session, settings.script, durationMs, settings.frameIntervalMs, uri).scan() }
            val sec = (System.nanoTime() - startNs) / 1_000_000_000L
            log.log("Đọc chữ xong (${sec} giây)")
            if (lines.isEmpty()) {
                throw IllegalStateException("Không tìm thấy chữ phụ đề trong video. Hãy thử chọn đúng ngôn ngữ chữ.")
            }
        } else {
            // Kiểm tra số phút còn lại trước khi gửi âm thanh: nếu hôm nay không đủ dịch
            // trọn video thì dừng luôn, không gửi âm thanh.
            val phone = settings.phone
            val key = settings.key
            val quota = Registry.fetchStatus(phone, key)
            // Values arrive as doubles and are truncated. A null quota or a missing "con" (-1)
            // skips the quota check and goes straight to upload.
            val remSec = quota?.let { it.optDouble("con", -1.0).toInt() }
            val limits: Int? = quota?.let { it.optDouble("han", 0.0).toInt() }
            if (remSec != null && remSec >= 999_000) {
                log.log("Số của chủ app: dịch lời nói không giới hạn.")
            } else if (remSec != null && remSec >= 0) {
                val limMin = (limits?.let { it / 60 } ?: 0)
                val remMin = remSec / 60; val remSecOnly = remSec % 60
                log.log("Hôm nay số $phone còn $remMin phút ${remSecOnly} giây dịch lời nói (mỗi ngày $limMin phút).")
                // There is a 2-second tolerance. With 300 s left, a 301,500 ms video passes
                // (300,000 is not below 299,500), but a 303,000 ms one is refused before any audio
                // is sent.
                if (remSec * 1000L < durationMs - 2_000) {
                    val vidMin = durationMs / 60_000; val vidSec = (durationMs / 1000) % 60
                    val goiY = if (limMin < 40) " Mở khóa bằng mật khẩu (liên hệ 0900000000) để được 40 phút mỗi ngày." else ""
                    throw IllegalStateException("Không đủ phút dịch lời nói: video dài ${vidMin} phút ${vidSec} giây, hôm nay còn $remMin phút ${remSecOnly} giây. Hãy chọn video ngắn hơn hoặc mai dùng tiếp.$goiY")
                }
            }
            status.log("Đang nghe lời nói trong video...")
            log.log("Đang nghe lời nói trong video (gửi âm thanh lên máy chủ)...")
            // coroutineScope waits for any child coroutines of the upload and is cancelled
            // together with the calling job.
            val text = coroutineScope { AudioChunkUploader(context, uri, durationMs, log, phone, key, progress).upload() }
            val sec = (System.nanoTime() - startNs) / 1_000_000_000L
            log.log("Nghe xong (${sec} giây)")
            if (text.isEmpty()) {
                throw IllegalStateException("Không nghe được lời nói nào trong video.")
            }
            lines = text
        }
        // Timing starts after the length checks, so it covers only scanning or listening on either
        // path.
        val sec = (System.nanoTime() - startNs) / 1_000_000_000L
        log.log("Phân tích xong (${sec} giây): tìm thấy ${lines.size} câu.")
        progress.log(40)
        return TranscriptResult(durationMs, lines)
    }

}
