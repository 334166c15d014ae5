/*
 * Loads a WAV file fully into memory and walks its RIFF chunks to find the format and the sample
 * data. It returns the samples mixed down to mono 16-bit values, together with the sample rate.
 * readLittleEndianShort reads every header field, and 32-bit fields are built from two calls.
 * Files that are missing, shorter than 44 bytes, or without a usable data chunk yield null rather
 * than an exception.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.text.Charsets;

public abstract class WaveformReader {
    /**
     * Reads an unsigned 16-bit little-endian value in 0..65535; bytes 0x34, 0x12 give 0x1234,
     * which is 4660.
     */
    public static int readLittleEndianShort(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8);
    }

    public static AudioSamples readWaveform(File file) throws IOException {
        if (!file.exists() || file.length() < 44) return null;
        FileInputStream stream = new FileInputStream(file);
        try {
            long length = file.length();
            // A byte array is indexed by int, so a length above Integer.MAX_VALUE can't be held.
            if (length > 2147483647L) {
                throw new OutOfMemoryError("File " + file + "" + length + " bytes) to fit in memory.");
            }
            byte[] buffer = new byte[(int) length];
            int toRead = buffer.length;
            int offset = 0;
            while (toRead > 0) {
                int read = stream.read(buffer, offset, toRead);
                // On end of stream toRead stays positive, and the buffer is trimmed to the bytes
                // that arrived.
                if (read < 0) break;
                toRead -= read;
                offset += read;
            }
            if (toRead > 0) {
                buffer = Arrays.copyOf(buffer, offset);
            } else {
                // A full buffer is probed for one more byte in case the file grew after length()
                // was read. Any extra bytes are appended, and a negative total means the int sum
                // overflowed.
                int extra = stream.read();
                if (extra != -1) {
                    ExposedByteArrayOutputStream output = new ExposedByteArrayOutputStream(8193);
                    output.write(extra);
                    ByteStreamsKt.copyTo(stream, output, 8192);
                    int total = buffer.length + output.size();
                    if (total < 0) {
                        throw new OutOfMemoryError("File " + file + " is too big to fit in memory.");
                    }
                    byte[] out = output.getBuffer();
                    buffer = Arrays.copyOf(buffer, total);
                    System.arraycopy(out, 0, buffer, offset, output.size());
                }
            }
            byte[] e = buffer;
            CloseableKt.closeFinally(stream, null);

            // Walk the chunks after the 12-byte header until the data chunk is found
            int pos = 12;
            int dataOffset = -1;
            int dataLength = 0;
            int channels = 1;
            int sampleRate = 22050;

            while (pos + 8 <= e.length) {
                String tag = new String(e, pos, 4, Charsets.UTF_8);
                // The chunk size is a 32-bit little-endian value joined from two halves; sizes of
                // 2^31 or more come out negative.
                int length2 = readLittleEndianShort(e, pos + 4) | (readLittleEndianShort(e, pos + 6) << 16);
                if (tag.equals("fmt ")) {
                    // The channel count sits 2 bytes into the fmt body and the sample rate 4 bytes
                    // in. A count of 0 is raised to 1 so the division below can't fail.
                    channels = readLittleEndianShort(e, pos + 10);
                    if (channels < 1) channels = 1;
                    sampleRate = readLittleEndianShort(e, pos + 12) | (readLittleEndianShort(e, pos + 14) << 16);
                }
                if (tag.equals("data")) {
                    dataOffset = pos + 8;
                    // A zero, negative or overlong data size falls back to every byte left in the
                    // file.
                    dataLength = (length2 <= 0 || pos + 8 + length2 > e.length) ? (e.length - (pos + 8)) : length2;
                    break;
                } else {
                    if (length2 < 0) return null;
                    // Chunks are padded to even length, so a 17-byte chunk moves pos by 8 + 17 + 1
                    // = 26.
                    pos += 8 + length2 + (length2 & 1);
                }
            }
            // Fails without a data chunk, or when the sample rate reads as zero or negative. The
            // fmt chunk is optional: without it the defaults are mono at 22050 Hz.
            if (dataOffset < 0 || sampleRate <= 0) return null;
            // Interleaved 16-bit samples are averaged down to one channel
            int samplesPerChannel = dataLength / 2 / channels;
            short[] samples = new short[samplesPerChannel];
            for (int i = 0; i < samplesPerChannel; i++) {
                int sum = 0;
                for (int j = 0; j < channels; j++) {
                    int idx = dataOffset + (i * channels + j) * 2;
                    // The high byte is sign-extended and the low byte masked, so low 0x18 with
                    // high 0xFC decodes to -1000.
                    sum += (e[idx + 1] << 8) | (e[idx] & 0xFF);
                }
                // Integer division truncates toward zero: channel values 1000 and -3 sum to 997
                // and average to 498.
                samples[i] = (short) (sum / channels);
            }
            return new AudioSamples(sampleRate, samples);
        } catch (Throwable e2) {
            try {
                throw e2;
            } finally {
                CloseableKt.closeFinally(stream, e2);
            }
        }
    }

}
