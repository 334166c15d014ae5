// Stand-in for ML Kit's text recognition (served, but its members differ): Debian's tesseract reads the text.
package unnamed

import android.graphics.Bitmap
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The text recognizer the app holds; [close] ends it. */
interface TextRecognizer : Closeable

/** A recognizer's script: ScriptTypeMapper's code and tesseract's languages. */
interface RecognizerOptions {
    val scriptCode: Int
    val languages: String
    val loggingCode: Int get() = scriptCode
}

/** One script's engine: the recognizer's script code and tesseract's languages for it. */
open class OcrEngine(override val scriptCode: Int, override val languages: String) : RecognizerOptions

object OcrEngineDefault : OcrEngine(1, "vie+eng")

class OcrEngineA : OcrEngine(2, "chi_sim")

class OcrEngineB : OcrEngine(4, "jpn")

class OcrEngineC : OcrEngine(5, "kor")

object TesseractInstaller {
    fun create(engine: RecognizerOptions): TextRecognizer =
        com.google.mlkit.vision.text.internal.zzn(
            TextRecognizerImpl(EventLogger(), RecognizerDelegate(engine.languages), engine),
            Executors.newSingleThreadExecutor()
        )
}

/** Reads one image: writes it as PNG and runs `tesseract FILE stdout -l LANGS`. */
class RecognizerDelegate(private val languages: String) {
    fun load() {}

    fun release() {}

    @Throws(RecognitionException::class)
    fun detect(image: ImageInput): TextResult {
        val png = File.createTempFile("ocr", ".png")
        try {
            png.outputStream().use { image.bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val process = ProcessBuilder("tesseract", png.path, "stdout", "-l", languages)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start()
            val text = process.inputStream.bufferedReader().readText()
            val exit = process.waitFor()
            if (exit != 0) throw RecognitionException(13, "tesseract -l $languages: exit $exit")
            return TextResult(text)
        } catch (e: IOException) {
            throw RecognitionException(14, "tesseract: ${e.message}")
        } finally {
            png.delete()
        }
    }
}

class TextResult(@JvmField val text: String)

class ImageInput(@JvmField val bitmap: Bitmap) {
    @JvmField val width = bitmap.width
    @JvmField val height = bitmap.height
}

class RecognitionException(@JvmField val errorCode: Int, message: String) : Exception(message)

/** Runs telemetry tasks where they are handed in. */
enum class BackgroundExecutor : Executor {
    INSTANCE;

    override fun execute(command: Runnable) = command.run()
}

class CancellationToken {
    @Volatile @JvmField var cancelled = false
}

class CancellationTokenSource {
    @JvmField val token = CancellationToken()

    fun cancel() {
        token.cancelled = true
    }
}
