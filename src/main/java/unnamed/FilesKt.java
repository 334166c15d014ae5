package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Text file helpers that encode and decode with CharsetHolder.DEFAULT.
 */
@SuppressWarnings("WeakerAccess")
public abstract class FilesKt extends FileBase {

    /**
     * Opens in append mode, so existing content is kept and a missing file is created.
     */
    public static void appendText(File file, String text) throws IOException {
        Charset charset = CharsetHolder.DEFAULT;
        byte[] bytes = text.getBytes(charset);
        FileOutputStream fileOutputStream = new FileOutputStream(file, true);
        // The failure is handed to closeFinally so it knows whether the body threw.
        Throwable failure = null;
        try {
            fileOutputStream.write(bytes);
        } catch (Throwable e) {
            failure = e;
            throw e;
        } finally {
            CloseableUtil.closeFinally(fileOutputStream, failure);
        }
    }

    // Deletes every file of the tree; the overall result is not reported
    public static void deleteRecursively(File file) {
        FileTreeWalk walk = new FileTreeWalk(file);
        FileTreeIterator fileIterator = new FileTreeIterator(walk);
        boolean deletedAll = true;
        while (fileIterator.hasNext()) {
            File current = (File) fileIterator.next();
            // A file already gone counts as deleted. Once one delete fails, deletedAll stays
            // false.
            deletedAll = (current.delete() || !current.exists()) && deletedAll;
        }
    }

    /**
     * Reads every line into a list. I/O errors escape unchecked through rethrowUnchecked.
     */
    public static ArrayList<String> readLines(File file) {
        try {
            Charset charset = CharsetHolder.DEFAULT;
            ArrayList<String> result = new ArrayList<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
            Throwable failure = null;
            try {
                LineReader lines = new LineReader(0, reader);
                for (Iterator iterator = new OnceSequence(lines).iterator(); iterator.hasNext();) {
                    String line = (String) iterator.next();
                    result.add(line);
                }
            } catch (Throwable e) {
                failure = e;
                throw e;
            } finally {
                CloseableUtil.closeFinally(reader, failure);
            }
            return result;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Truncates and overwrites the file. Checked exceptions escape unchecked.
     */
    public static void writeText(File file, String text) {
        try {
            Charset charset = CharsetHolder.DEFAULT;
            byte[] bytes = text.getBytes(charset);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            Throwable failure = null;
            try {
                fileOutputStream.write(bytes);
            } catch (Throwable e) {
                failure = e;
                throw e;
            } finally {
                CloseableUtil.closeFinally(fileOutputStream, failure);
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is erased, so the original Throwable is thrown unchanged. The return type only
        // lets callers write throw.
        throw (T) thrown;
    }
}
