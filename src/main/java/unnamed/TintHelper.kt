/*
 * Serves two unrelated roles chosen by the constructor. With a View, it resolves and applies
 * background tints: attribute and resource tints go to internalTint, explicit tints go to
 * backgroundTint, and applyTint picks which one reaches the drawable. With an OCR pipeline,
 * classifyBitmap compares each frame's gray thumbnail with the last recognized frame. It then
 * either points the frame at that frame's index or queues an ML Kit recognition task, which
 * recognizeLoop awaits and stores as collapsed text.
 */
package unnamed

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import com.google.mlkit.vision.common.internal.MobileVisionBase
import com.google.mlkit.vision.text.internal.zzn
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlin.math.abs

/**
 * The fields are untyped because each role stores different objects in them. In the view role,
 * target is the View, provider is the DrawableManager, and the tint fields hold TintInfo. In the
 * OCR role, target is the recognizer, provider is the OcrFrameStore, internalTint is the task
 * queue, backgroundTint is the previous thumbnail, and resId is the last recognized frame index.
 */
class TintHelper {
    var backgroundTint: Any? = null
    var tempTint: Any? = null
    val target: Any?
    val provider: Any?
    var internalTint: Any? = null
    var resId = 0

    /**
     * The provider is fetched under the DrawableManager class lock, and preload() runs only while
     * its INSTANCE is null.
     */
    constructor(view: View) {
        resId = -1
        target = view
        // The class lock makes concurrent constructors share one preload.
        provider = synchronized(DrawableManager::class.java) {
            if (DrawableManager.INSTANCE == null) {
                DrawableManager.preload()
            }
            DrawableManager.INSTANCE
        }
    }

    constructor(pipeline: VideoFramePipeline, rec: TextRecognizer, f: OcrFrameStore) {
        tempTint = pipeline
        target = rec
        provider = f
        // Holds the frame index, the pending task and the bitmap until recognizeLoop drains the
        // entry.
        internalTint = ArrayDeque<Triple<Int, Task, Bitmap>>()
        resId = -1
    }

    suspend fun classifyBitmap(i: Int, bitmap: Bitmap) {
        // 1. Grayscale 48×24 để so sánh nội dung
        val thumb = Bitmap.createScaledBitmap(bitmap, 48, 24, true)
        val px = IntArray(48 * 24); thumb.getPixels(px, 0, 48, 0, 0, 48, 24)
        // Recycled only when scaling produced a new bitmap, so the caller's frame stays valid.
        if (thumb !== bitmap) thumb.recycle()
        val gray = IntArray(px.size) {
            // Weights are 0.3, 0.6 and 0.1: r=200, g=100, b=50 gives (600 + 600 + 50) / 10 = 125.
            val r = (px[it] shr 16) and 0xFF; val g = (px[it] shr 8) and 0xFF; val b = px[it] and 0xFF
            (r * 3 + g * 6 + b) / 10
        }
        // 2. Cache: nội dung gần giống frame trước → tái dùng text, BỎ qua OCR
        val prev = backgroundTint as IntArray?
        if (prev != null) {
            var diff = 0
            // A pixel counts as changed when its gray level moves by more than 40. Up to 14
            // changed pixels out of 1152 still match.
            for (j in gray.indices) if (abs(gray[j] - prev[j]) > 40) diff++
            if (diff <= 14) {
                (provider as OcrFrameStore).sourceIndices[i] = resId
                // No OCR will read this bitmap, so it is recycled here; the call still drains
                // older tasks.
                bitmap.recycle(); recognizeLoop(3); return
            }
        }
        // 3. Nội dung đổi → MLKit OCR trên chính full frame.
        val queue = internalTint as ArrayDeque<Triple<Int, Task, Bitmap>>
        val recognizer = target as TextRecognizer
        // elapsed spans building the ImageInput, reading the bitmap's size and obtaining the
        // logger.
        val start = SystemClock.elapsedRealtime()
        val image = ImageInput(bitmap)
        val height = bitmap.height
        val width = bitmap.width
        val byteCount = bitmap.allocationByteCount
        val logger = synchronized(TelemetryLoggers::class.java) {
            val flags = (1 or 2).toByte()
            if (flags.toInt() != 3) {
                val builder = StringBuilder()
                if ((flags.toInt() and 1) == 0) {
                    builder.append(" enableFirelog")
                }
                if ((flags.toInt() and 2) == 0) {
                    builder.append(" firelogEventType")
                }
                throw IllegalStateException("Missing required properties:" + builder.toString())
            }
            val options = LoggerOptions()
            synchronized(TelemetryLoggers::class.java) {
                // The registry is created once, under the class lock, on first use.
                if (TelemetryLoggers.registry == null) {
                    TelemetryLoggers.registry = LoggerRegistry(1)
                }
                TelemetryLoggers.registry.get(options) as TelemetryLogger
            }
        }
        val elapsed = SystemClock.elapsedRealtime() - start
        val event = InputType.INPUT_IMAGE_CONSTRUCTION
        val now = SystemClock.elapsedRealtime()
        val times = logger.lastLogTimes
        // Ghi log tạo ảnh đầu vào tối đa một lần mỗi 30 giây
        if (times[event] == null || now - (times[event] as Long) > TimeUnit.SECONDS.toMillis(30L)) {
            times[event] = now
            val info = ImageInfoBuilder()
            info.format = InputImageFormat.BITMAP
            info.originalFormat = OriginalImageFormat.BITMAP
            // The masks clear the sign bit of each value.
            info.byteCount = byteCount and 0x7fffffff
            info.height = height and 0x7fffffff
            info.width = width and 0x7fffffff
            info.constructionMs = elapsed and 0x7fffffffffffffffL
            info.rotation = 0
            val details = ImageInfo(info)
            val wrapper = EventBuilder(23, false)
            wrapper.details = details
            val payload = EventPayload(wrapper)
            val version = logger.appVersion
            // The logger's version task is used when it succeeded; otherwise the version comes
            // from LibraryVersions by library name.
            val appVersion = if (version.isSuccessful) version.result as String else LibraryVersions.INSTANCE.versionOf(logger.libraryName)
            BackgroundExecutor.INSTANCE.execute(TelemetryLogTask(logger, payload, appVersion))
        }
        val base: MobileVisionBase<*> = recognizer as zzn
        // Under the detector's lock, a closed detector or an image under 32 px on either side gets
        // an already-failed task with code 14 or 3. Otherwise, recognition runs on the detector's
        // executor with its cancellation token.
        val task = synchronized(base) {
            if (base.closed.get()) {
                val error = RecognitionException(14, "This detector is already closed!")
                val closed = Task()
                closed.setException(error)
                closed
            } else if (image.width >= 32 && image.height >= 32) {
                base.task.run(base.executor, RecognizeCall(0, base, image), base.cancellationTokenSource.token)
            } else {
                val error = RecognitionException(3, "InputImage width and height should be at least 32!")
                val tooSmall = Task()
                tooSmall.setException(error)
                tooSmall
            }
        }
        queue.addLast(Triple(i, task, bitmap))
        // Only frames sent to OCR become the new comparison reference and resId.
        backgroundTint = gray; resId = i
        // Up to three tasks stay in flight while older ones are collected.
        recognizeLoop(3)
    }

    /**
     * Removes the oldest entries until at most window remain, and blocks on each task in turn.
     * With 5 queued and window 3, two are collected; window 0 drains everything.
     */
    suspend fun recognizeLoop(window: Int) {
        while ((internalTint as ArrayDeque<*>).size > window) {
            val request = (internalTint as ArrayDeque<*>).removeFirst() as Triple<*, *, *>
            val inputIndex = (request.first as Number).toInt()
            val task = request.second as Task
            val bitmap = request.third as Bitmap
            val texts = (provider as OcrFrameStore).texts
            val text = (Tasks.await(task) as TextResult).text
            // Gộp mọi khoảng trắng liên tiếp thành một dấu cách
            val collapsed = Pattern.compile("\\s+").matcher(text).replaceAll(" ")
            texts[inputIndex] = collapsed.trim()
            bitmap.recycle()
        }
    }

    /**
     * Returns early when the view has no background. With an internal tint present, a tint list or
     * mode set on the view wins. Otherwise backgroundTint is used, then internalTint, and with
     * neither, nothing is applied.
     */
    fun applyTint() {
        val view = target as View
        val source = view.background ?: return

        fun tint(tintInfo: TintInfo) {
            DrawableManager.tintDrawable(
                source,
                tintInfo,
                view.drawableState
            )
        }

        // When an internal tint exists, a tint set on the view through ViewBackgroundTint wins.
        // temp is reused across calls.
        if (internalTint != null) {
            if (tempTint == null) {
                tempTint = TintInfo()
            }
            val temp = tempTint as TintInfo
            with(temp) {
                // Reset on each call so that values from an earlier call cannot leak into this
                // one.
                tintList = null; hasTintList = false; tintMode = null; hasTintMode = false
                ViewBackgroundTint.getTintList(view)?.let { tintList = it; hasTintList = true }
                ViewBackgroundTint.getTintMode(view)?.let { tintMode = it; hasTintMode = true }
            }
            if (temp.hasTintList || temp.hasTintMode) {
                tint(temp)
                return
            }
        }

        val info = (backgroundTint ?: internalTint ?: return) as TintInfo
        tint(info)
    }

    fun loadAttributes(set: AttributeSet?, i: Int) {
        val view = target as View
        val context = view.context
        val int = Styleables.VIEW_BACKGROUND_HELPER
        val obtainStyledAttributes =
            StyledAttributes.obtain(
                context, set,
                int, i, 0
            )
        val typedArray = obtainStyledAttributes.typedArray
        // Attributes are saved before any index is read. The styled attributes are recycled in
        // finally, even if a read throws.
        AttributeData.save(view, view.context, int, set, obtainStyledAttributes.typedArray, i)
        try {
            if (typedArray.hasValue(0)) {
                // -1 when the attribute holds no resource id.
                resId = typedArray.getResourceId(0, -1)
                val manager = provider as DrawableManager
                val colorStateList =
                    synchronized(manager) {
                        manager.resources.getTintList(view.context, resId)
                    }
                if (colorStateList != null) {
                    setInternalTint(colorStateList)
                }
            }
            if (typedArray.hasValue(1)) {
                ViewBackgroundTint.setTintList(
                    view,
                    obtainStyledAttributes.getColorStateList(1)
                )
            }
            if (typedArray.hasValue(2)) {
                val i2 = typedArray.getInt(2, -1)
                // The raw integer at index 2 is turned into a mode, with null as the default.
                val mode = TintModes.parse(i2, null)
                ViewBackgroundTint.setTintMode(
                    view,
                    mode
                )
            }
        } finally {
            obtainStyledAttributes.recycle()
        }
    }

    fun onBackgroundResource(i: Int) {
        resId = i
        // Without a DrawableManager, the tint list is null, so the internal tint is cleared.
        val manager = provider as DrawableManager?
        val list: ColorStateList? =
            if (manager != null) {
                val context = (target as View).context
                synchronized(manager) {
                    manager.resources.getTintList(context, i)
                }
            } else {
                null
            }
        setInternalTint(list)
        applyTint()
    }

    /**
     * A non-null list reuses or creates internalTint; null drops it. Either way, the result is
     * applied at once.
     */
    fun setInternalTint(colorStateList: ColorStateList?) {
        if (colorStateList != null) {
            if (internalTint == null) {
                internalTint = TintInfo()
            }
            val tintInfo = internalTint as TintInfo
            tintInfo.tintList = colorStateList
            tintInfo.hasTintList = true
        } else {
            internalTint = null
        }
        applyTint()
    }

    /**
     * Only the list is marked set; a tint mode stored earlier in the same TintInfo stays in
     * effect.
     */
    fun setTintList(colorStateList: ColorStateList?) {
        if (backgroundTint == null) {
            backgroundTint = TintInfo()
        }
        val tintInfo = backgroundTint as TintInfo
        tintInfo.tintList = colorStateList
        tintInfo.hasTintList = true
        applyTint()
    }

    /**
     * Only the mode is marked set; a tint list stored earlier in the same TintInfo stays in
     * effect.
     */
    fun setTintMode(mode: PorterDuff.Mode?) {
        if (backgroundTint == null) {
            backgroundTint = TintInfo()
        }
        val tintInfo = backgroundTint as TintInfo
        tintInfo.tintMode = mode
        tintInfo.hasTintMode = true
        applyTint()
    }

}
