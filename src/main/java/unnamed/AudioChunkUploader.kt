package unnamed

import android.content.Context
import android.net.Uri
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Giải mã âm thanh trong video xuống 16kHz mono (nội suy tuyến tính), cắt
 * thành các đoạn tối đa ~30s tại chỗ lặng nhất và gửi song song lên máy chủ
 * để phân tích. Kết quả của các đoạn được gộp lại, sắp xếp theo thời điểm bắt
 * đầu và cắt bỏ phần chồng lấn giữa hai đoạn liền nhau.
 */
internal class AudioChunkUploader(
    private val context: Context,
    private val uri: Uri,
    private val durationMs: Long,
    private val progressListener: (String) -> Unit,
    private val serverUrl: String,
    private val sessionId: String?,
    private val resultCallback: (String) -> Unit
) {
    suspend fun upload(): List<SilenceRange> = withContext(Dispatchers.Default) {
        val decoder = AudioDecoder2(context, uri, 0L, 0L)
        if (!decoder.hasAudioTrack) {
            decoder.release()
            throw IllegalStateException("Video không có tiếng để nghe")
        }

        val semaphore = Semaphore(3)
        val allResults = mutableListOf<Deferred<List<SilenceRange>>>()
        val completed = AtomicInteger(0)
        // Rounds the duration up to whole 30 s chunks, at least 1; for example, 65000 ms gives 3.
        val totalChunks = max(1, ((durationMs + 29_999) / 30_000).toInt())

        // At 16 kHz, 512000 samples is 32 s, which is above the 480000-sample split point, so the
        // buffer normally never grows.
        var buffer = ShortArray(512_000)
        var bufferCount = 0
        var totalSamples = 0L
        var resample16kPos = 0.0
        var prevOriginalSample = 0

        /** Tìm cửa sổ 3200 mẫu có năng lượng THẤP NHẤT từ mẫu 384000 trở đi, lấy điểm giữa của nó làm chốt cắt. */
        fun findQuietEnd(): Int {
            // 384000 samples is 24 s and 480000 is 30 s, so the cut falls between them. Windows
            // are 0.2 s wide and step by 0.1 s.
            val searchStart = 384_000
            val searchEnd = bufferCount
            val windowSize = 3200
            val step = 1600
            // If no window fits, the whole buffer is sent.
            var quietestPos = searchEnd
            var quietestEnergy = Long.MAX_VALUE
            var pos = searchStart
            while (pos + windowSize <= searchEnd) {
                var energy = 0L
                for (j in pos until pos + windowSize) {
                    val v = buffer[j].toLong()
                    energy += v * v
                }
                if (energy < quietestEnergy) {
                    quietestEnergy = energy
                    quietestPos = pos + windowSize / 2
                }
                pos += step
            }
            return quietestPos
        }

        fun sendChunk(endSample: Int) {
            val out = ShortArray(endSample)
            System.arraycopy(buffer, 0, out, 0, endSample)
            // The start time is taken before totalSamples advances; for example, 480000 samples
            // already sent gives 30000 ms.
            val chunk = AudioChunk(totalSamples * 1000 / 16000, out)
            // The samples after the cut move to the front and begin the next chunk.
            System.arraycopy(buffer, endSample, buffer, 0, bufferCount - endSample)
            bufferCount -= endSample
            totalSamples += endSample
            allResults += async(Dispatchers.IO) {
                sendChunkToServer(chunk, serverUrl, sessionId,
                    completed, totalChunks, resultCallback, semaphore)
            }
        }

        try {
            while (true) {
                // Polls every 200 ms while paused. A cancel during a pause is still seen, because
                // a paused-and-cancelled state skips this wait.
                if (CancelFlags.paused && !CancelFlags.cancelled) { Thread.sleep(200L); continue }
                if (CancelFlags.cancelled) throw CancellationException("Đã hủy")

                val raw = decoder.readChunk()
                if (raw == null) break
                val channels = max(1, decoder.channelCount)
                val rawFrameCount = raw.samples.size / channels
                if (rawFrameCount == 0) continue

                // Lấy trung bình các kênh, rồi nội suy tuyến tính về 16kHz
                val resampleRatio = decoder.sampleRate.toDouble() / 16000
                val chunkMono = IntArray(rawFrameCount + 1)
                // Holds the previous read's last frame so interpolation stays continuous across
                // reads.
                chunkMono[0] = prevOriginalSample
                for (i in 0 until rawFrameCount) {
                    var sum = 0
                    for (ch in 0 until channels) sum += raw.samples[i * channels + ch]
                    chunkMono[i + 1] = (sum / channels).toInt()
                }
                fun chunkSample(idx: Int) = chunkMono[idx.coerceAtMost(rawFrameCount)]

                while (resample16kPos < rawFrameCount) {
                    // Chỉ số trong chunkMono lệch 1 vì chunkMono[0] giữ mẫu cuối của lần đọc trước
                    val pos = resample16kPos + 1.0
                    val idx = pos.toInt().coerceAtMost(rawFrameCount)
                    val nextIdx = (idx + 1).coerceAtMost(rawFrameCount)
                    val frac = pos - idx
                    val s = chunkSample(idx) * (1.0 - frac) + chunkSample(nextIdx) * frac
                    if (bufferCount >= buffer.size) buffer = buffer.copyOf(buffer.size * 2)
                    buffer[bufferCount++] = s.toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
                    resample16kPos += resampleRatio

                    val needSplit = bufferCount >= 480_000
                    if (needSplit) {
                        sendChunk(findQuietEnd())
                    }
                }
                // Keeps the fractional position for the next read; at 44100 Hz each output sample
                // advances it by 2.75625.
                resample16kPos -= rawFrameCount
                prevOriginalSample = chunkMono[rawFrameCount]
            }

            // A tail of 0.5 s (8000 samples) or less is dropped.
            if (bufferCount > 16000 / 2) {
                sendChunk(bufferCount)
            }
        } finally {
            // Runs on cancellation and on errors too.
            decoder.release()
        }

        progressListener("Đã gửi ${allResults.size} đoạn âm thanh lên máy chủ để nghe...")
        val collected = mutableListOf<SilenceRange>()
        for (result in allResults) collected.addAll(result.await())
        val allSegments = collected.sortedBy { it.startMs }
        // Sorting makes this trim work even though results arrive per chunk. An empty or
        // single-item list skips the loop.
        for (i in 0 until allSegments.size - 1) {
            if (allSegments[i].endMs > allSegments[i + 1].startMs) allSegments[i].endMs = allSegments[i + 1].startMs
        }
        allSegments
    }
}

/**
 * Posts one chunk (its start in ms and 16 kHz mono 16-bit PCM) with the phone and key to the app's
 * server, at most as many at once as [semaphore] allows, and returns its timed sentences shifted by
 * the chunk's start. Progress runs to 40 as chunks finish.
 */
internal suspend fun sendChunkToServer(
    chunk: AudioChunk, phone: String, key: String?, completed: AtomicInteger, totalChunks: Int,
    progress: (String) -> Unit, semaphore: Semaphore
): List<SilenceRange> = semaphore.withPermit {
    if (CancelFlags.cancelled) throw CancellationException("Đã hủy")
    val startMs = chunk.ptsUs / 1000
    val body = ByteBuffer.allocate(chunk.samples.size * 2).order(ByteOrder.LITTLE_ENDIAN)
    body.asShortBuffer().put(chunk.samples)
    val url = "${Endpoints.api}/api/nghe?phone=${URLEncoder.encode(phone, "UTF-8")}&key=${URLEncoder.encode(key ?: "", "UTF-8")}&start=$startMs"
    val conn = URL(url).openConnection() as HttpURLConnection
    try {
        conn.connectTimeout = 10000
        conn.readTimeout = 120000
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/octet-stream")
        val code = try {
            conn.outputStream.use { it.write(body.array()) }
            conn.responseCode
        } catch (e: IOException) {
            throw IOException("Không kết nối được máy chủ nghe lời nói: ${e.message}", e)
        }
        if (code != 200) throw IOException("Máy chủ nghe lời nói báo lỗi $code: ${conn.errorStream?.bufferedReader()?.readText() ?: ""}")
        val sentences = JSONObject(conn.inputStream.bufferedReader().readText()).getJSONArray("cau")
        val result = (0 until sentences.length()).map {
            val s = sentences.getJSONObject(it)
            SilenceRange(startMs + s.getLong("bd"), startMs + s.getLong("kt"), s.getString("chu"))
        }
        progress((completed.incrementAndGet() * 40 / totalChunks).coerceAtMost(40).toString())
        result
    } finally {
        conn.disconnect()
    }
}
