/*
 * Makes the voices for all cues first, then decodes the source sound chunk by chunk, mixes each
 * frame with the voices of the cues being read, and cuts the mix at the part bounds. Each part is
 * encoded into the same cache file. closePart copies the matching video samples in with copyVideo
 * and gives the file to saveToMovies before the next part opens. Progress runs 40 to 70 while
 * voices are made and 70 to 100 while mixing.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Lồng tiếng: giọng đọc cho từng câu đặt đúng thời điểm của câu, trộn với tiếng gốc (nhỏ lại khi
 * đang đọc), mã hóa AAC, ghép với hình của video, chia thành các phần khoảng 210 giây cắt giữa hai
 * câu (hoặc 1 phần) và lưu vào Movies/LongTiengVideo. Trả về Uri của các video đã lưu.
 */
fun VideoSegmentMerger(pipeline: VideoFramePipeline, input: TranscriptResult, options: Settings, uri: Uri, videoName: String): List<Uri> {
    val ctx = pipeline.context
    val cues = input.segments.sortedBy { it.startMs }
    val dur = input.durationMs
    // As many parts as updateVideoInfo promised; each cut moves to the nearer edge of a sentence it falls in.
    val parts = if (options.single || dur < 240_000L) 1 else maxOf(2, Math.round(dur / 1000.0 / 210.0).toInt())
    val cuts = (1 until parts).map { k ->
        val t = dur * k / parts
        val c = cues.firstOrNull { t > it.startMs && t < it.endMs }
        // Example: a cut at 200 000 ms inside a cue from 198 000 to 204 000 is 2 000 from its
        // start and 4 000 from its end, so it moves to 198 000.
        if (c == null) t else if (t - c.startMs < c.endMs - t) c.startMs else c.endMs
    }
    // distinct drops a cut that lands on another bound, so the part count is bounds.size - 1 and
    // may be below parts.
    val bounds = (listOf(0L) + cuts + dur).distinct()
    val voices = makeVoices(pipeline, cues, options)

    val probe = MediaExtractor()
    probe.setDataSource(ctx, uri, null)
    val videoIndex = (0 until probe.trackCount).firstOrNull { probe.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true }
    val videoFormat = videoIndex?.let { probe.getTrackFormat(it) }
    probe.release()

    val base = videoName.substringBeforeLast('.')
    val out = File(ctx.cacheDir, "longtieng_part.mp4")
    val saved = ArrayList<Uri>()
    val decoder = AudioDecoder2(ctx, uri, 0L, dur * 1000)
    var enc: AacFileEncoder? = null
    var videoTrack = -1
    var part = 0
    var pos = 0L
    var next = 0
    var shown = -1
    val reading = ArrayList<Int>()

    // Opened only when a part's first samples arrive, using the decoder's rate and channel count.
    // The video track is added here, before the muxer starts.
    fun openPart(rate: Int, ch: Int): AacFileEncoder {
        val e = AacFileEncoder(rate, ch, out)
        if (videoFormat != null) {
            if (videoFormat.containsKey(MediaFormat.KEY_ROTATION)) e.muxer.setOrientationHint(videoFormat.getInteger(MediaFormat.KEY_ROTATION))
            videoTrack = e.muxer.addTrack(videoFormat)
        }
        pipeline.status.log("Đang xuất phần ${part + 1}/${bounds.size - 1}...")
        enc = e
        return e
    }

    fun closePart() {
        val e = enc ?: return
        enc = null
        // The muxer starts once the encoder reports its format; the video samples go in beside the sound.
        repeat(100) { if (!e.started) e.drainEncoder(10_000) }
        if (videoIndex != null && videoFormat != null && e.started) {
            // The last part's video runs to the end of the track.
            copyVideo(ctx, uri, videoIndex, videoFormat, e.muxer, videoTrack, bounds[part] * 1000,
                if (part == bounds.size - 2) Long.MAX_VALUE else bounds[part + 1] * 1000)
        }
        e.finish()
        // A single part keeps the video's base name; otherwise the parts get _phan1, _phan2 and so
        // on.
        val name = if (bounds.size == 2) "$base.mp4" else "${base}_phan${part + 1}.mp4"
        saved += saveToMovies(ctx, out, name)
        pipeline.logger.log("Đã lưu Movies/LongTiengVideo/$name")
    }

    try {
        while (true) {
            // When the decoder runs dry early, silent chunks of 4 096 frames stand in. For
            // example, at 44 100 Hz a 10 000 ms video needs 441 000 frames, and silence is added
            // until pos reaches that.
            CancelFlags.check()
            // Sound that ends before the video is followed by silence up to the video's end.
            val chunk = decoder.readChunk()
                ?: if (pos * 1000 < dur * decoder.sampleRate) AudioChunk(ShortArray(4096 * maxOf(1, decoder.channelCount)), 0L) else break
            val rate = decoder.sampleRate
            val ch = maxOf(1, decoder.channelCount)
            val src = chunk.samples
            val frames = src.size / ch
            val pcm = ShortArray(frames * ch)
            for (f in 0 until frames) {
                val t = (pos + f) * 1000.0 / rate
                // Cues are sorted by start, so next only moves forward and each cue joins reading
                // once.
                while (next < cues.size && cues[next].startMs <= t) reading += next++
                var voice = 0.0
                val it = reading.iterator()
                while (it.hasNext()) {
                    val i = it.next()
                    val v = voices[i]
                    // p is the voice's sample index at this moment: 500 ms into a cue with a 24
                    // 000 Hz voice gives 12 000. Positions between samples are interpolated
                    // linearly.
                    val p = if (v == null) -1.0 else (t - cues[i].startMs) * v.sampleRate / 1000.0
                    val len = v?.samples?.size ?: 0
                    // A sentence is being read until both its voice and its cue are over.
                    if (p + 1 >= len && t >= cues[i].endMs) { it.remove(); continue }
                    if (v != null && p + 1 < len) { val k = p.toInt(); voice += v.samples[k] + (v.samples[k + 1] - v.samples[k]) * (p - k) }
                }
                val gain = if (reading.isEmpty()) 0.3f else options.originalVolume
                // The one voice sum goes into every channel. The result is clamped to the 16-bit
                // range, so loud overlaps saturate instead of wrapping.
                for (c in 0 until ch) pcm[f * ch + c] = (src[f * ch + c] * gain + voice).toInt().coerceIn(-32768, 32767).toShort()
            }
            var f0 = 0
            while (f0 < frames) {
                // end counts the chunk's frames before the next bound. At 48 000 Hz a bound at 210
                // 000 ms is frame 10 080 000, so with pos at 10 078 000 the first 2 000 frames end
                // this part. The last part has no end.
                val end = if (part + 2 < bounds.size) Math.ceil(bounds[part + 1] * rate / 1000.0).toLong() - pos else Long.MAX_VALUE
                val f1 = end.coerceIn(f0.toLong(), frames.toLong()).toInt()
                if (f1 > f0) (enc ?: openPart(rate, ch)).encodeSamples(pcm.copyOfRange(f0 * ch, f1 * ch))
                // Reaching the bound inside the chunk closes this part, and the rest of the chunk
                // starts the next one.
                if (f1 < frames) { closePart(); part++ }
                f0 = f1
            }
            pos += frames
            // Example: 30 s mixed of a 60 s video gives 70 + 15 = 85. The value is sent only when
            // it changes.
            val percent = 70 + (30 * minOf(pos * 1000 / rate, dur) / dur).toInt()
            if (percent != shown) { shown = percent; pipeline.progress.log(percent) }
        }
        closePart()
    } finally {
        // Runs on cancel and on error too, so the decoder is released and the cache file removed.
        decoder.release()
        out.delete()
    }
    return saved
}

/** One voice per cue (null where none could be made): the app's server's voice, or the device's. */
private fun makeVoices(pipeline: VideoFramePipeline, cues: List<SilenceRange>, options: Settings): List<AudioSamples?> {
    val ctx = pipeline.context
    val done = LinkedBlockingQueue<Boolean>()
    // With microsoftVoice set, no device engine is started and each cue is downloaded instead.
    // Otherwise the engine's start is awaited for up to 30 seconds, and a failure throws.
    val tts = if (options.microsoftVoice) null else {
        val ready = CountDownLatch(1)
        var ok = false
        val engine = TextToSpeech(ctx) { ok = it == TextToSpeech.SUCCESS; ready.countDown() }
        if (!ready.await(30, TimeUnit.SECONDS) || !ok) {
            engine.shutdown()
            throw IllegalStateException("Không khởi động được giọng đọc của máy")
        }
        val voice = engine.voices?.firstOrNull { it.name == options.voiceName }
        if (voice != null) engine.voice = voice else engine.language = Locale(options.target)
        engine.setPitch(options.pitch)
        engine.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(id: String?) {}
            override fun onDone(id: String?) { done.put(true) }
            @Deprecated("Deprecated in Java")
            override fun onError(id: String?) { done.put(false) }
        })
        engine
    }
    try {
        val voices = cues.mapIndexed { i, cue ->
            CancelFlags.check()
            pipeline.status.log("Đang tạo giọng đọc câu ${i + 1}/${cues.size}...")
            pipeline.progress.log(40 + 30 * i / cues.size)
            if (tts == null) {
                AudioDecoder.downloadSpeech(ctx, cue.text, options.male, ctx.cacheDir, i, options.target)
            } else {
                val f = File(ctx.cacheDir, "tts_$i.wav")
                try {
                    // Each synthesis waits up to 60 s for onDone or onError through the queue. A
                    // failure or timeout leaves this cue's voice null.
                    if (tts.synthesizeToFile(cue.text, null, f, "cau$i") == TextToSpeech.SUCCESS && done.poll(60, TimeUnit.SECONDS) == true) {
                        WaveformReader.readWaveform(f)
                    } else null
                } finally {
                    f.delete()
                }
            }
        }
        val missing = voices.count { it == null }
        if (missing > 0) pipeline.logger.log("Không tạo được giọng đọc cho $missing/${cues.size} câu.")
        return voices
    } finally {
        tts?.shutdown()
    }
}

/** Copies the video samples from [fromUs] (from the key frame before it) to [toUs] into [muxer]. */
private fun copyVideo(ctx: Context, uri: Uri, track: Int, format: MediaFormat, muxer: MediaMuxer, muxTrack: Int, fromUs: Long, toUs: Long) {
    val ex = MediaExtractor()
    try {
        ex.setDataSource(ctx, uri, null)
        ex.selectTrack(track)
        ex.seekTo(fromUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
        // Without a size in the format, samples are read into a 4 MiB buffer.
        val buf = ByteBuffer.allocate(if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) else 4 shl 20)
        val info = MediaCodec.BufferInfo()
        while (true) {
            buf.clear()
            val size = ex.readSampleData(buf, 0)
            val t = ex.sampleTime
            if (size < 0 || t >= toUs) break
            // Frames between the key frame and the cut are shown at the part's start.
            val key = if (ex.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
            info.set(0, size, maxOf(0L, t - fromUs), key)
            muxer.writeSampleData(muxTrack, buf, info)
            ex.advance()
        }
    } finally {
        ex.release()
    }
}

/** Saves [file] to Movies/LongTiengVideo under [name] through MediaStore. */
private fun saveToMovies(ctx: Context, file: File, name: String): Uri {
    val resolver = ctx.contentResolver
    val values = ContentValues()
    values.put(MediaStore.Video.Media.DISPLAY_NAME, name)
    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
    values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/LongTiengVideo")
    // IS_PENDING stays 1 while the file is copied; writing 0 afterwards publishes the item.
    values.put(MediaStore.Video.Media.IS_PENDING, 1)
    val item = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        ?: throw IOException("Không lưu được video vào thư viện")
    (resolver.openOutputStream(item) ?: throw IOException("Không ghi được $name")).use { o -> file.inputStream().use { it.copyTo(o) } }
    values.clear()
    values.put(MediaStore.Video.Media.IS_PENDING, 0)
    resolver.update(item, values, null, null)
    return item
}
