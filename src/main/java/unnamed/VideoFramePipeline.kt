/*
 * Binds a stage to the screen's three BridgeCallback reporters and reads frames of a video for
 * text recognition. Both readers pick frames at a fixed interval and hand each one, with its slot
 * number, to TintHelper.classifyBitmap. They report progress from 0 to 40 and finish with
 * recognizeLoop(0), and OcrFrameStore's size sets how many slots there are. Both check CancelFlags
 * on every pass, so a pause blocks them and a cancel throws out through their finally blocks,
 * which release the media objects.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.media.Image
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri

/** The running stage's link to the screen (status, log, progress) and its frame readers. */
class VideoFramePipeline(
    @JvmField val context: Context,
    @JvmField val enabled: Boolean,
    @JvmField val status: BridgeCallback,
    @JvmField val logger: BridgeCallback,
    @JvmField val progress: BridgeCallback
) {

    /** Decodes the video track and reads one frame per [frameIntervalMs]; the frame's luma is what OCR reads. */
    suspend fun processVideoFrames(uri: Uri, recognizer: TextRecognizer, durationMs: Long, frameIntervalMs: Long, store: OcrFrameStore) {
        val extractor = MediaExtractor()
        var codec: MediaCodec? = null
        try {
            extractor.setDataSource(context, uri, null)
            // first throws when no track has a video MIME type.
            val track = (0 until extractor.trackCount).first {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true
            }
            val format = extractor.getTrackFormat(track)
            extractor.selectTrack(track)
            // Asks for a flexible YUV 4:2:0 output so that getOutputImage can return the frame's
            // planes.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
            codec.configure(format, null, null, 0)
            codec.start()
            val helper = TintHelper(this, recognizer, store)
            val info = MediaCodec.BufferInfo()
            var inputDone = false
            var next = 0
            while (next < store.texts.size) {
                CancelFlags.check()
                if (!inputDone) {
                    val input = codec.dequeueInputBuffer(10_000)
                    if (input >= 0) {
                        val size = extractor.readSampleData(codec.getInputBuffer(input)!!, 0)
                        inputDone = size < 0
                        val flags = if (inputDone) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0
                        // At end of stream the size is -1, so an empty buffer carrying the end
                        // flag is queued.
                        codec.queueInputBuffer(input, 0, maxOf(size, 0), maxOf(extractor.sampleTime, 0), flags)
                        extractor.advance()
                    }
                }
                val output = codec.dequeueOutputBuffer(info, 10_000)
                if (output < 0) continue
                // The frame of index j is the first one shown at or after j * frameIntervalMs.
                val j = (info.presentationTimeUs / 1000 / frameIntervalMs).toInt()
                // Only a frame whose slot is not yet filled is read. With 500 ms between frames, a
                // frame shown at 1 730 000 µs gives 1 730 / 500 = slot 3, and later frames that
                // also land in slot 3 are dropped because j is below next.
                val bitmap = if (info.size > 0 && j >= next && j < store.texts.size) {
                    lumaBitmap(checkNotNull(codec.getOutputImage(output)) { "bộ giải mã không trả khung hình" })
                } else null
                // The luma has already been copied into the bitmap, so the buffer can go back to
                // the decoder.
                codec.releaseOutputBuffer(output, false)
                if (bitmap != null) {
                    helper.classifyBitmap(j, bitmap)
                    next = j + 1
                    // Progress follows time from 0 to 40: 30 s into a 60 s video reports 20.
                    progress.log((info.presentationTimeUs / 1000 * 40 / maxOf(durationMs, 1)).toInt().coerceIn(0, 40))
                }
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
            }
            helper.recognizeLoop(0)
        } finally {
            codec?.release()
            extractor.release()
        }
    }

    /** Takes one frame per [frameIntervalMs] from MediaMetadataRetriever, slower but with no decoder of our own. */
    suspend fun sampleFrames(uri: Uri, recognizer: TextRecognizer, frameIntervalMs: Long, store: OcrFrameStore) {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, uri)
            val helper = TintHelper(this, recognizer, store)
            val total = store.texts.size
            for (i in 0 until total) {
                CancelFlags.check()
                val frame = retriever.getFrameAtTime(i * frameIntervalMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST)
                if (frame != null) helper.classifyBitmap(i, frame)
                // Example: the fourth of 8 frames reports 4 * 40 / 8 = 20.
                progress.log((i + 1) * 40 / total)
            }
            helper.recognizeLoop(0)
        } finally {
            retriever.release()
        }
    }

    /**
     * Builds an opaque gray bitmap from plane 0, the luma, copying each Y value into red, green
     * and blue; the image is closed afterwards.
     */
    private fun lumaBitmap(image: Image): Bitmap = image.use {
        val plane = it.planes[0]
        val luma = plane.buffer
        // The row and pixel strides locate each sample: pixel 1925 of a 1920-wide frame is row 1,
        // column 5, so it is read at rowStride + 5 * pixelStride.
        val pixels = IntArray(it.width * it.height) { p ->
            val y = luma.get((p / it.width) * plane.rowStride + (p % it.width) * plane.pixelStride).toInt() and 0xFF
            (0xFF shl 24) or (y shl 16) or (y shl 8) or y
        }
        Bitmap.createBitmap(pixels, it.width, it.height, Bitmap.Config.ARGB_8888)
    }
}
