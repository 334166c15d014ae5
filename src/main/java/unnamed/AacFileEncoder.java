/*
 * Encodes 16-bit PCM samples to AAC-LC with an Android MediaCodec encoder and writes the encoded
 * frames to an MPEG-4 file through MediaMuxer. The constructor configures and starts the codec.
 * encodeSamples splits each PCM array into frame-aligned input buffers, stamps each with a
 * presentation time taken from the running sampleCount, and drains output after each one.
 * drainEncoder adds the muxer track and starts the muxer when the codec reports its output format,
 * so samples are written only after that event. finish queues an end-of-stream buffer, drains
 * until that flag comes back, then stops and releases the codec and muxer.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class AacFileEncoder {

    public final MediaCodec codec;
    public final MediaMuxer muxer;

    /**
     * Reused for every dequeueOutputBuffer call; after each dequeue drainEncoder reads that
     * buffer's offset, size and flags from it.
     */
    public final MediaCodec.BufferInfo bufferInfo;

    /**
     * Stays -1 until the codec reports its output format and drainEncoder adds the track.
     */
    public int trackIndex;
    /**
     * Becomes true once the muxer has started; while it is false no sample is written and finish
     * skips muxer.stop.
     */
    public boolean started;

    /**
     * Counts the PCM frames queued so far, one sample per channel, and serves as the clock for
     * presentation times; at 44100 Hz, after 44100 frames the next buffer is stamped 1,000,000 µs.
     */
    public long sampleCount;
    public final int sampleRate;
    public final int channelCount;

    public AacFileEncoder(int sampleRateHz, int channels, File output) throws IOException {
        this.sampleRate = sampleRateHz;
        this.channelCount = channels;
        // Create AAC encoder
        this.codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        // If the muxer cannot be opened, the codec created just above is released before the
        // exception propagates, so a failed constructor holds no codec.
        try {
            this.muxer = new MediaMuxer(output.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException | RuntimeException e) {
            codec.release();
            throw e;
        }
        this.trackIndex = -1;
        this.bufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = MediaFormat.createAudioFormat(
                MediaFormat.MIMETYPE_AUDIO_AAC, sampleRateHz, channels
        );
        format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128_000); // 128 kbps
        // A size hint only; encodeSamples copies at most each buffer's actual remaining capacity,
        // whatever size the codec picks.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 64 * 1024);

        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
    }

    // Drain encoder output and write to muxer
    public boolean drainEncoder(long timeoutUs) {
        // Loops until no output arrives within timeoutUs, returning false, or until it releases
        // the end-of-stream buffer, returning true. A timeout of 0 polls without waiting, as
        // encodeSamples does; finish passes 10 ms and repeats until true.
        for (;;) {
            int idx = codec.dequeueOutputBuffer(bufferInfo, timeoutUs);

            if (idx == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false;
            } else if (idx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Add audio track to muxer
                MediaFormat outFormat = codec.getOutputFormat();
                // MediaMuxer takes tracks only before start, so the track is added and the muxer
                // started here, and samples are written only from then on.
                trackIndex = muxer.addTrack(outFormat);
                muxer.start();
                started = true;
            } else if (idx >= 0) {
                ByteBuffer outBuf = codec.getOutputBuffer(idx);

                // Codec config buffers are not written as samples
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0
                        && bufferInfo.size > 0 && started) {
                    // Position and limit correctly
                    outBuf.position(bufferInfo.offset);
                    outBuf.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, outBuf, bufferInfo);
                }

                // Each dequeued buffer is handed back whether or not it was written, or the codec
                // would run out of output buffers.
                codec.releaseOutputBuffer(idx, false);

                // The flag is checked after the release, so the final buffer ends the drain even
                // when it is empty or unwritten.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return true; // End of stream
                }
            }
        }
    }

    // Feed PCM samples into the encoder
    public void encodeSamples(short[] pcm) {
        // Packs the samples as little-endian 16-bit PCM, 2 bytes each; 1024 stereo samples give
        // 2048 bytes, which is 512 frames.
        ByteBuffer source = ByteBuffer.allocate(pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        source.asShortBuffer().put(pcm);
        byte[] bytes = source.array();
        // One frame holds a 16-bit sample for each channel, so a stereo frame is 4 bytes.
        int bytesPerFrame = channelCount * 2;
        int offset = 0;

        // A trailing partial frame is dropped. For example, 3 stereo samples give 1 frame.
        while (bytes.length - offset >= bytesPerFrame) {
            int inIndex = codec.dequeueInputBuffer(10_000);
            if (inIndex < 0) {
                // No input available yet, attempt to drain
                drainEncoder(0);
                continue;
            }
            ByteBuffer inBuf = codec.getInputBuffer(inIndex);
            // clear resets position to 0 and limit to capacity, so remaining() then gives the
            // whole buffer size.
            inBuf.clear();
            int capacity = inBuf.remaining();
            int remaining = bytes.length - offset;
            int toCopy = Math.min(capacity, remaining);

            // Ensure we write whole frames
            int frameAlignedCopy = toCopy - (toCopy % bytesPerFrame);
            if (frameAlignedCopy <= 0) {
                // Not enough data for one frame, push empty buffer
                codec.queueInputBuffer(inIndex, 0, 0, 0, 0);
                continue;
            } else {
                inBuf.put(bytes, offset, frameAlignedCopy);
                // Uses the frames queued before this buffer: sampleCount 22050 at 44100 Hz gives
                // 500,000 µs. The multiplication is done in long.
                long ptsUs = (sampleCount * 1_000_000) / sampleRate;
                codec.queueInputBuffer(inIndex, 0, frameAlignedCopy, ptsUs, 0);

                offset += frameAlignedCopy;
                // Adds frames, not bytes or shorts: 4092 stereo bytes add 1023.
                sampleCount += (frameAlignedCopy / bytesPerFrame);
            }
            // Drain encoder output
            drainEncoder(0);
        }
    }

    // Finish encoding (call once)
    public void finish() {
        // Signal EOS
        boolean eosQueued = false;
        // Retries until an input buffer is free and polls output in between, so the codec can free
        // input buffers.
        while (!eosQueued) {
            int inIndex = codec.dequeueInputBuffer(10_000);
            if (inIndex >= 0) {
                // The end-of-stream buffer is stamped with the time just after the last queued
                // frame.
                long ptsUs = (sampleCount * 1_000_000) / sampleRate;
                codec.queueInputBuffer(inIndex, 0, 0, ptsUs,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                eosQueued = true;
            } else {
                drainEncoder(0);
            }
        }
        // Drain remaining
        while (!drainEncoder(10_000)) { }
        // A stop failure is swallowed so that release still runs.
        try { codec.stop(); } catch (Throwable ignored) {}
        codec.release();
        // stop is called only after start. Release still runs when stop fails, and the failure
        // goes on to the caller.
        try { if (started) muxer.stop(); } finally { muxer.release(); }
    }
}
