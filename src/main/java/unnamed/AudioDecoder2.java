/*
 * Decodes the first audio track of a media source into chunks of 16-bit PCM samples. When the
 * source has no audio track, it produces silent chunks up to a given duration instead. The
 * constructor picks the track, seeks and starts a decoder. Each readChunk call then feeds
 * extractor samples into the codec and returns the next non-empty output buffer with its
 * timestamp, and null marks the end. The sampleRate and channelCount fields follow the decoder's
 * output format as it changes, and release frees the codec and extractor.
 */
package unnamed;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Objects;

public final class AudioDecoder2 {

    public final MediaExtractor extractor;
    public final MediaCodec codec;
    public final boolean hasAudioTrack;

    /**
     * These defaults only matter when there is no audio track, where they size and time the silent
     * chunks. Otherwise the track format overwrites them, and so does any later output-format
     * change from the decoder.
     */
    public int sampleRate = 44100;
    public int channelCount = 2;

    /**
     * Advances only in the silent path; the decoding path takes its timestamps from the codec
     * instead.
     */
    public long samplePositionUs = 0L;
    public final long durationUs;

    /**
     * endOfInput is set once the end-of-stream marker has been queued, so no further input is fed.
     * outputEnded is set when the codec emits its end-of-stream buffer, after which readChunk
     * returns null.
     */
    public boolean endOfInput = false;
    public boolean outputEnded = false;

    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public AudioDecoder2(Context ctx, Uri uri, long startUs, long durationUs) throws IOException {
        this.durationUs = durationUs;
        this.extractor = new MediaExtractor(); // android.media.MediaExtractor
        
        try {
            extractor.setDataSource(ctx, uri, null);

            int audioIdx = -1;
            // Only the first track whose MIME type starts with "audio/" is used; a missing MIME
            // type is treated as an empty string so it never matches.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime == null) mime = "";
                if (mime.startsWith("audio/")) {
                    audioIdx = i;
                    break;
                }
            }

            hasAudioTrack = audioIdx >= 0;

            if (hasAudioTrack) {
                MediaFormat format = extractor.getTrackFormat(audioIdx);
                extractor.selectTrack(audioIdx);
                // Seeks to the sync sample at or before startUs, so the first decoded chunk can
                // start earlier than startUs; its timestamp shows the real start.
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

                sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

                String mime = format.getString(MediaFormat.KEY_MIME);
                codec = MediaCodec.createDecoderByType(mime);
                codec.configure(format, null, null, 0);
                codec.start();
            } else {
                codec = null;
            }
        } catch (IOException | RuntimeException e) {
            // What was made before the failure is released; codec is still null if it was not made.
            release();
            throw e;
        }
    }

    public final AudioChunk readChunk() {
        if (!hasAudioTrack) {
            // No audio track: emit silent chunks until the duration is reached.
            if (samplePositionUs >= durationUs) return null;

            // One silent chunk holds 4096 frames of interleaved zeros; with the default 2 channels
            // that is 8192 shorts.
            int shorts = 4096 * channelCount;
            short[] data = new short[shorts];

            long ts = samplePositionUs;
            // Microseconds per chunk by integer division: at 44100 Hz, 4096 * 1,000,000 / 44100 =
            // 92879. Only the start position is checked against durationUs, so the last chunk may
            // reach past it.
            samplePositionUs += (4096 * 1_000_000L / sampleRate);
            return new AudioChunk(data, ts);
        }

        MediaCodec c = Objects.requireNonNull(codec);

        while (!outputEnded) {
            if (!endOfInput) {
                // The input dequeue does not wait (timeout 0) and at most one sample is fed per
                // loop pass. Output is then polled with a 10 ms timeout, so feeding and draining
                // stay interleaved.
                int inIdx = c.dequeueInputBuffer(0);
                if (inIdx >= 0) {
                    ByteBuffer inBuf = c.getInputBuffer(inIdx);
                    int sampleSize = extractor.readSampleData(inBuf, 0);
                    if (sampleSize < 0) {
                        // When the extractor has no more samples, an empty buffer flagged
                        // END_OF_STREAM tells the codec to flush its remaining output.
                        c.queueInputBuffer(inIdx, 0, 0, 0,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        endOfInput = true;
                    } else {
                        long ptsUs = extractor.getSampleTime();
                        c.queueInputBuffer(inIdx, 0, sampleSize, ptsUs, 0);
                        extractor.advance();
                    }
                }
            }

            int outIdx = c.dequeueOutputBuffer(bufferInfo, 10_000L);
            if (outIdx >= 0) {
                ByteBuffer outBuf = c.getOutputBuffer(outIdx);
                // The output is read as little-endian 16-bit samples; an odd trailing byte is
                // dropped by the division.
                int numShorts = bufferInfo.size / 2;
                short[] data = new short[numShorts];

                // Position and limit bound the copy to the valid region the codec reported in
                // bufferInfo.
                outBuf.position(bufferInfo.offset);
                outBuf.limit(bufferInfo.offset + bufferInfo.size);
                outBuf.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(data);
                long ptsUs = bufferInfo.presentationTimeUs;
                boolean ended = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                
                // The buffer is handed back only after its data has been copied into the array,
                // since the codec may reuse it afterwards.
                c.releaseOutputBuffer(outIdx, false);
                if (ended) outputEnded = true;
                // Empty buffers, such as a bare end-of-stream buffer, are skipped; if that buffer
                // was the end, the loop exits and null is returned.
                if (data.length == 0) continue;
                return new AudioChunk(data, ptsUs);
            } else if (outIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat nf = c.getOutputFormat();
                sampleRate = nf.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                channelCount = nf.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            }
        }
        return null;
    }

    public final void release() {
        // Each step has its own try, so a failure while stopping the codec still lets the codec
        // and extractor be released; all exceptions are swallowed.
        try { if (codec != null) codec.stop(); } catch (Throwable ignored) {}
        try { if (codec != null) codec.release(); } catch (Throwable ignored) {}
        try { extractor.release(); } catch (Throwable ignored) {}
    }
}
