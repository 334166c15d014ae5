/*
 * Decodes an audio file into mono 16-bit samples, fetches synthesized speech for a text over HTTP,
 * and trims quiet edges from the result. downloadSpeech writes each response to a cache file named
 * by segment and decodes it through readSamples. At most four decodes run at once because of
 * decodeLimiter. It passes accepted samples to trimSilence and deletes the file after every
 * attempt.
 */
package unnamed

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Semaphore

object AudioDecoder {

    fun readSamples(context: Context, file: File): AudioSamples? {
        val decoder = AudioDecoder2(context, Uri.fromFile(file), 0L, 0L)
        return try {
            if (!decoder.hasAudioTrack) return null
            // Starting capacity only; when a chunk overflows, the buffer grows to the larger of
            // double its size and the exact need.
            var buf = ShortArray(192000)   // ~4s ở 48k mono
            var len = 0
            while (true) {
                val chunk = decoder.readChunk() ?: break
                val src = chunk.samples
                // Coerced to at least 1, so the frame count and the mix below never divide by
                // zero.
                val ch = decoder.channelCount.coerceAtLeast(1)
                // Samples that do not fill a whole frame are dropped; 1001 stereo samples give 500
                // frames.
                val frames = src.size / ch
                val need = len + frames
                // Example: size 192000, len 190000, frames 4096 gives need 194096, so the new size
                // is max(384000, 194096) = 384000.
                if (need > buf.size) buf = buf.copyOf(maxOf(buf.size * 2, need))
                // Trộn các kênh thành mono
                for (f in 0 until frames) {
                    var sum = 0
                    var c = 0
                    while (c < ch) { sum += src[f * ch + c]; c++ }
                    // Integer division truncates toward zero: stereo values 1000 and -3 give 997 /
                    // 2 = 498.
                    buf[len + f] = (sum / ch).toShort()
                }
                len = need
            }
            // If no chunk arrives, this yields an empty array, which downloadSpeech rejects with
            // its 100-sample check.
            AudioSamples(decoder.sampleRate, buf.copyOf(len))
        } finally {
            decoder.release()
        }
    }

    // Tải giọng đọc cho đoạn văn bản (thử tối đa 3 lần), giải mã rồi trả về samples đã cắt khoảng lặng.
    fun downloadSpeech(
        ctx: Context, text: String, isMale: Boolean, cacheDir: File,
        segIndex: Int, voiceTag: String
    ): AudioSamples? {
        // Yields one of "en_nam", "en_nu", "nam" or "nu".
        val voiceQ = (if (voiceTag == "en") "en_" else "") + (if (isMale) "nam" else "nu")
        for (attempt in 0 until 3) {
            val out = File(cacheDir, "edge_$segIndex.mp3")
            var conn: HttpURLConnection? = null
            try {
                // The text is cut to 900 characters before URL encoding.
                val enc = URLEncoder.encode(
                    text.take(900), "UTF-8"
                )
                val url = "${Endpoints.api}/api/doc-giong?giong=$voiceQ&toc=0&q=$enc"
                conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 10000
                conn.readTimeout = 20000
                if (conn.responseCode != 200) throw IllegalStateException("HTTP ${conn.responseCode}")
                conn.inputStream.use { input -> FileOutputStream(out).use { o -> input.copyTo(o, 8192) } }
                // Setting conn to null keeps the finally block from disconnecting a second time.
                conn.disconnect(); conn = null
                if (out.length() < 200) throw IllegalStateException("File rỗng")
                // release sits in finally, so a permit is returned even when readSamples throws.
                decodeLimiter.acquire()
                val samples = try { readSamples(ctx, out) } finally { decodeLimiter.release() }
                // Null or too-short samples fall through without the backoff sleep, and the next
                // attempt starts at once.
                if (samples != null && samples.samples.size > 100) {
                    // Cắt khoảng lặng hai đầu.
                    return trimSilence(samples)
                }
            } catch (e: Exception) {
                // Backoff of 400, 800 and 1200 ms. An interrupt ends the attempts and stays set.
                try { Thread.sleep(400L * (attempt + 1)) } catch (ignored: InterruptedException) { Thread.currentThread().interrupt(); return null }
            } finally {
                conn?.disconnect()
                out.delete()
            }
        }
        // Reached after three attempts without usable samples.
        return null
    }

    fun trimSilence(input: AudioSamples): AudioSamples {
        val s = input.samples
        val thr = 400; var a = 0
        // a ends at the first sample with magnitude of at least 400, and b ends at the last such
        // sample.
        while (a < s.size && Math.abs(s[a].toInt()) < thr) a++
        var b = s.size - 1
        while (b > a && Math.abs(s[b].toInt()) < thr) b--
        if (a >= b) return input
        // The pad is 40 ms on each side, which is 1920 samples at 48000 Hz. With a=5000, b=90000
        // and size 100000, the kept range is 3080..91920.
        val pad = input.sampleRate / 25
        val start = maxOf(0, a - pad)
        val end = minOf(s.size - 1, b + pad)
        return AudioSamples(input.sampleRate, s.copyOfRange(start, end + 1))
    }

    // Số response TTS decode đồng thời
    val decodeLimiter = Semaphore(4)
}
