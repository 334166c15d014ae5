// Stand-in for the Kotlin standard library's byte buffer that lends out its array (no longer served).
package unnamed;

import java.io.ByteArrayOutputStream;

final class ExposedByteArrayOutputStream extends ByteArrayOutputStream {
    ExposedByteArrayOutputStream(int size) {
        super(size);
    }

    byte[] getBuffer() {
        return buf;
    }
}
