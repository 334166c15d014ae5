/*
 * Runs OCR over a video at a fixed frame step and turns the recognized text into timed ranges. It
 * first tries the extractor's processVideoFrames path; if that throws, it starts over with a fresh
 * store using sampleFrames. The recognizer is closed either way. Gaps in the per-frame text are
 * then filled in, frames with similar text are merged into ranges, and any range that overlaps the
 * next one is cut short.
 */
package unnamed

import android.net.Uri

/**
 * Đọc chữ trên khung hình của video, cứ mỗi khoảng [frameIntervalMs] thì lấy một khung,
 * rồi gộp những khung liền nhau có chữ na ná nhau thành một đoạn.
 */
class VideoTextScanner(
    private val extractor: VideoFramePipeline,
    private val script: ServerConfig,
    private val durationMs: Long,
    private val frameIntervalMs: Long,
    private val videoUri: Uri
) {

    suspend fun scan(): List<SilenceRange> {
        // The engine is chosen from the script setting, and the recognizer it builds is shared by
        // both extraction paths.
        val recognizer = TesseractInstaller.create(when (script) {
            ServerConfig.DEFAULT -> OcrEngineDefault
            ServerConfig.SPEED_FAST -> OcrEngineA()
            ServerConfig.SPEED_MEDIUM -> OcrEngineB()
            ServerConfig.SPEED_SLOW -> OcrEngineC()
        })
        // The +1 counts both ends of the video, so 10000 ms at a 1000 ms step gives 11 frames, at
        // 0 through 10000 ms.
        val totalFrames = (durationMs / frameIntervalMs).toInt() + 1
        var store = OcrFrameStore(totalFrames)

        // Thử cách nhanh trước.
        val fastFailure: Throwable? = try {
            // If the extractor is disabled, check throws IllegalStateException, which is caught
            // below like any other failure of the fast path.
            check(extractor.enabled) { "lần trước cách nhanh làm app tắt trên máy này" }
            extractor.logger.log("Đọc chữ: cách nhanh...")
            extractor.processVideoFrames(videoUri, recognizer, durationMs, frameIntervalMs, store)
            null
        } catch (e: Throwable) {
            e
        }
        try {
            if (fastFailure != null) {
                extractor.logger.log("Cách nhanh lỗi (${fastFailure.javaClass.simpleName}: ${fastFailure.message}), chuyển sang cách chậm hơn...")
                // Cách nhanh lỗi thì đọc lại từ đầu bằng cách chậm hơn.
                store = OcrFrameStore(totalFrames)
                // An exception thrown here is not caught and leaves scan, but the finally block
                // still closes the recognizer.
                extractor.sampleFrames(videoUri, recognizer, frameIntervalMs, store)
            }
        } finally {
            recognizer.close()
        }

        // Khung nào được đánh dấu trùng thì lấy chữ của khung gốc; khung chưa có chữ thì lấy chữ của khung trước (khung đầu thì để trống).
        for (i in 0 until totalFrames) {
            val copyFrom = store.sourceIndices[i]
            when {
                // A frame marked as a duplicate takes the text its source frame holds at this
                // point in the loop.
                copyFrom >= 0 -> store.texts[i] = store.texts[copyFrom]
                store.texts[i] == null -> store.texts[i] = if (i > 0) store.texts[i - 1] else ""
            }
        }

        // Gộp các khung liền nhau có chữ giống nhau thành một đoạn; chữ ngắn hơn 2 ký tự thì ngắt đoạn.
        val result = mutableListOf<SilenceRange>()
        var current: SilenceRange? = null
        for (i in 0 until totalFrames) {
            val timestampMs = i * frameIntervalMs
            val text = store.texts[i] ?: ""
            if (text.length < 2) {
                current = null
                continue
            }

            val last = current
            // A threshold of 0.7 merges "hello" with "hallo" (1 edit over 5 characters gives 0.8),
            // but not "kitten" with "sitting" (3 over 7 gives about 0.57).
            if (last != null && last.text.textSimilarity(text) >= 0.7) {
                // Each merged frame pushes the range end to one step past that frame's timestamp.
                last.endMs = timestampMs + frameIntervalMs
                // Giữ lại bản chữ dài hơn.
                if (text.length > last.text.length) {
                    last.text = text
                }
            } else {
                current = SilenceRange(
                    startMs = timestampMs,
                    endMs = timestampMs + frameIntervalMs,
                    text = text
                )
                result.add(current)
            }
        }

        // Cắt đuôi đoạn trước nếu chồng lên đoạn sau.
        for (i in 0 until result.lastIndex) {
            if (result[i].endMs > result[i + 1].startMs) {
                result[i].endMs = result[i + 1].startMs
            }
        }

        return result
    }

    // Độ giống nhau của hai chuỗi theo khoảng cách Levenshtein, từ 0 đến 1.
    private fun String.textSimilarity(other: String): Double {
        if (this == other) return 1.0
        val maxLength = maxOf(length, other.length)
        if (maxLength == 0) return 1.0
        val distance = when {
            isEmpty() -> other.length
            other.isEmpty() -> length
            else -> {
                // Only two rows of the edit-distance table are kept. After each swap, previous
                // holds the row that was just finished, so the final distance is read from
                // previous.
                var previous = IntArray(other.length + 1) { it }
                var current = IntArray(other.length + 1)
                for (i in 1..length) {
                    current[0] = i
                    for (j in 1..other.length) {
                        val cost = if (this[i - 1] == other[j - 1]) 0 else 1
                        // The three terms are insert, delete, and substitute-or-match.
                        current[j] = minOf(current[j - 1] + 1, minOf(previous[j] + 1, previous[j - 1] + cost))
                    }
                    val swap = previous
                    previous = current
                    current = swap
                }
                previous[other.length]
            }
        }
        return 1.0 - distance.toDouble() / maxLength
    }

}
