/*
 * Static text-file helpers built on Kotlin's standard I/O: appendText, writeText and readLines
 * encode or decode with UTF-8, and deleteRecursively removes a file tree. Each stream is closed
 * through CloseableKt.closeFinally with any failure from the body, so a close error does not hide
 * that failure. readLines and writeText pass any Throwable, checked ones included, through
 * rethrowUnchecked, so they declare no checked exceptions; appendText declares IOException
 * instead.
 */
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

import kotlin.io.CloseableKt;
import kotlin.io.FileTreeWalk;
import kotlin.io.TextStreamsKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;

/**
 * Text file helpers that encode and decode with UTF-8.
 */
@SuppressWarnings("WeakerAccess")
public abstract class FilesKt {

    /**
     * Opens the stream in append mode, so existing content is kept and the bytes go after it; the
     * file is created if it is absent.
     */
    public static void appendText(File file, String text) throws IOException {
        Charset charset = Charsets.UTF_8;
        byte[] bytes = text.getBytes(charset);
        FileOutputStream fileOutputStream = new FileOutputStream(file, true);
        // Holds the exception from the write so that closeFinally can attach a close failure to it
        // as a suppressed exception instead of replacing it.
        Throwable failure = null;
        try {
            fileOutputStream.write(bytes);
        } catch (Throwable e) {
            failure = e;
            throw e;
        } finally {
            CloseableKt.closeFinally(fileOutputStream, failure);
        }
    }

    // Deletes every file of the tree; the overall result is not reported
    public static void deleteRecursively(File file) {
        // Bottom-up order visits a directory's children before the directory, so each directory is
        // already emptied when its own delete runs.
        FileTreeWalk walk = kotlin.io.FilesKt.walkBottomUp(file);
        Iterator<File> fileIterator = walk.iterator();
        boolean deletedAll = true;
        while (fileIterator.hasNext()) {
            File current = (File) fileIterator.next();
            // A file that is already gone counts as deleted. delete() comes before the && so every
            // file is still tried after a failure has set deletedAll to false.
            deletedAll = (current.delete() || !current.exists()) && deletedAll;
        }
    }

    public static ArrayList<String> readLines(File file) {
        try {
            Charset charset = Charsets.UTF_8;
            ArrayList<String> result = new ArrayList<>();
            // A missing file makes FileInputStream throw FileNotFoundException, which leaves
            // through rethrowUnchecked without being declared.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
            Throwable failure = null;
            try {
                // Lines are split on line terminators, which are not kept; an empty file yields an
                // empty list. constrainOnce makes a second pass over the sequence fail, and it is
                // iterated only once here.
                Sequence<String> lines = TextStreamsKt.lineSequence(reader);
                for (Iterator iterator = SequencesKt.constrainOnce(lines).iterator(); iterator.hasNext();) {
                    String line = (String) iterator.next();
                    result.add(line);
                }
            } catch (Throwable e) {
                failure = e;
                throw e;
            } finally {
                CloseableKt.closeFinally(reader, failure);
            }
            return result;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    public static void writeText(File file, String text) {
        try {
            Charset charset = Charsets.UTF_8;
            byte[] bytes = text.getBytes(charset);
            // Without the append flag the file is truncated first, so the text replaces any old
            // content.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            Throwable failure = null;
            try {
                fileOutputStream.write(bytes);
            } catch (Throwable e) {
                failure = e;
                throw e;
            } finally {
                CloseableKt.closeFinally(fileOutputStream, failure);
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable leaves unchanged; the
        // RuntimeException return type only lets callers write throw rethrowUnchecked(t).
        throw (T) thrown;
    }
}
