package unnamed

import android.content.res.ColorStateList
import android.content.res.TypedArray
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

class TintHelper {
    var backgroundTint: Any? = null
    var tempTint: Any? = null
    val target: Any?
    val provider: Any?
    var internalTint: Any? = null
    var resId = 0

    /**
     * The provider is fetched under the i0 class lock, and i0.b() runs only while i0.c is null.
     */
    constructor(view: View) {
        resId = -1
        target = view
        provider = synchronized(i0::class.java) {
            if (i0.c == null) {
                i0.b()
            }
            i0.c
        }
    }

    /**
     * With this constructor the fields change roles. internalTint is the pending OCR queue,
     * backgroundTint is the previous gray thumbnail, and resId is the index of the last OCR'd
     * frame.
     */
    constructor(pipeline: VideoFramePipeline, rec: Tf, f: OcrFrameStore) {
        tempTint = pipeline
        target = rec
        provider = f
        internalTint = ArrayDeque<Triple<Int, l50, Bitmap>>()
        resId = -1
    }

    suspend fun classifyBitmap(i: Int, bitmap: Bitmap) {
        // 1. Grayscale 48×24 để so sánh nội dung
        val thumb = Bitmap.createScaledBitmap(bitmap, 48, 24, true)
        // 48 × 24 = 1152 pixels.
        val px = IntArray(48 * 24); thumb.getPixels(px, 0, 48, 0, 0, 48, 24)
        // createScaledBitmap may return the same object, and the original is still needed for OCR,
        // so only a distinct thumbnail is recycled.
        if (thumb !== bitmap) thumb.recycle()
        val gray = IntArray(px.size) {
            // Weights are 0.3/0.6/0.1. For example, white (255,255,255) gives 2550 / 10 = 255.
            val r = (px[it] shr 16) and 0xFF; val g = (px[it] shr 8) and 0xFF; val b = px[it] and 0xFF
            (r * 3 + g * 6 + b) / 10
        }
        // 2. Cache: nội dung gần giống frame trước → tái dùng text, BỎ qua OCR
        val prev = backgroundTint as IntArray?
        if (prev != null) {
            var diff = 0
            // A pixel counts as changed when its gray value moves by more than 40.
            for (j in gray.indices) if (abs(gray[j] - prev[j]) > 40) diff++
            if (diff <= 14) {
                (provider as OcrFrameStore).sourceIndices[i] = resId
                // At most 14 of 1152 pixels changed. The frame reuses the text of frame resId, and
                // its bitmap is recycled here because it is never queued.
                bitmap.recycle(); recognizeLoop(3); return
            }
        }
        // 3. Nội dung đổi → MLKit OCR trên chính full frame.
        val queue = internalTint as ArrayDeque<Triple<Int, l50, Bitmap>>
        val recognizer = target as Tf
        val start = SystemClock.elapsedRealtime()
        val image = r8(bitmap)
        val height = bitmap.height
        val width = bitmap.width
        val byteCount = bitmap.allocationByteCount
        val logger = synchronized(UU::class.java) {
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
            val options = TT()
            synchronized(UU::class.java) {
                if (UU.a == null) {
                    UU.a = iT(1)
                }
                UU.a.b(options) as vU
            }
        }
        val elapsed = SystemClock.elapsedRealtime() - start
        val event = mM.INPUT_IMAGE_CONSTRUCTION
        val now = SystemClock.elapsedRealtime()
        val times = logger.i
        // Ghi log tạo ảnh đầu vào tối đa một lần mỗi 30 giây
        if (times[event] == null || now - (times[event] as Long) > TimeUnit.SECONDS.toMillis(30L)) {
            times[event] = now
            val info = n1()
            info.e = dL.BITMAP
            info.d = GL.BITMAP
            // The masks keep the logged values non-negative.
            info.b = byteCount and 0x7fffffff
            info.a = height and 0x7fffffff
            info.f = width and 0x7fffffff
            info.c = elapsed and 0x7fffffffffffffffL
            info.g = 0
            val details = PL(info)
            val wrapper = G0(23, false)
            wrapper.d = details
            val payload = b0(wrapper)
            val version = logger.e
            val appVersion = if (version.f()) version.d() as String else i9.c.a(logger.g)
            QH.INSTANCE.execute(W1(logger, payload, appVersion))
        }
        val base: MobileVisionBase<*> = recognizer as zzn
        val task = synchronized(base) {
            if (base.a.get()) {
                val error = cb(14, "This detector is already closed!")
                val closed = l50()
                closed.g(error)
                closed
            } else if (image.b >= 32 && image.c >= 32) {
                base.b.a(base.d, `as`(0, base, image), base.c.a as od)
            } else {
                val error = cb(3, "InputImage width and height should be at least 32!")
                val tooSmall = l50()
                tooSmall.g(error)
                tooSmall
            }
        }
        // The bitmap travels with its task and is recycled in recognizeLoop once its text is read.
        queue.addLast(Triple(i, task, bitmap))
        // This frame becomes the baseline for the next comparison.
        backgroundTint = gray; resId = i
        // Leaves up to 3 recognitions in flight and handles the older ones.
        recognizeLoop(3)
    }

    suspend fun recognizeLoop(window: Int) {
        // Takes tasks until at most window remain. A window of 0 drains the whole queue.
        while ((internalTint as ArrayDeque<*>).size > window) {
            val request = (internalTint as ArrayDeque<*>).removeFirst() as Triple<*, *, *>
            val inputIndex = (request.first as Number).toInt()
            val task = request.second as l50
            val bitmap = request.third as Bitmap
            val texts = (provider as OcrFrameStore).texts
            val text = (bw.a(task) as Sf).a
            // Gộp mọi khoảng trắng liên tiếp thành một dấu cách
            val collapsed = Pattern.compile("\\s+").matcher(text).replaceAll(" ")
            texts[inputIndex] = collapsed.trim()
            bitmap.recycle()
        }
    }

    fun applyTint() {
        val view = target as View
        val source = view.background ?: return

        fun tint(tintInfo: a3) {
            i0.c(
                source,
                tintInfo,
                view.drawableState
            )
        }

        // When an internal tint exists, a tint set on the view through th.g/th.h wins. temp is
        // reused across calls.
        if (internalTint != null) {
            if (tempTint == null) {
                tempTint = a3()
            }
            val temp = tempTint as a3
            with(temp) {
                c = null; b = false; d = null; a = false
                th.g(view)?.let { c = it; b = true }
                th.h(view)?.let { d = it; a = true }
            }
            if (temp.b || temp.a) {
                tint(temp)
                return
            }
        }

        // Otherwise backgroundTint is used, then internalTint. If both are null, nothing is
        // applied.
        val info = (backgroundTint ?: internalTint ?: return) as a3
        tint(info)
    }

    fun loadAttributes(set: AttributeSet?, i: Int) {
        val view = target as View
        val context = view.context
        val int = Xc.t
        val obtainStyledAttributes =
            G0.x(
                context, set,
                int, i, 0
            )
        val typedArray = obtainStyledAttributes.b as TypedArray
        Ah.c(view, view.context, int, set, obtainStyledAttributes.b as TypedArray, i)
        try {
            if (typedArray.hasValue(0)) {
                // -1 when the attribute holds no resource.
                resId = typedArray.getResourceId(0, -1)
                val manager = provider as i0
                val colorStateList =
                    synchronized(manager) {
                        manager.a.h(view.context, resId)
                    }
                if (colorStateList != null) {
                    setInternalTint(colorStateList)
                }
            }
            if (typedArray.hasValue(1)) {
                th.q(
                    view,
                    obtainStyledAttributes.m(1)
                )
            }
            if (typedArray.hasValue(2)) {
                val i2 = typedArray.getInt(2, -1)
                val mode = D4.b(i2, null)
                th.r(
                    view,
                    mode
                )
            }
        } finally {
            // Runs in finally, so the attributes are released even if applying them throws.
            obtainStyledAttributes.A()
        }
    }

    fun onBackgroundResource(i: Int) {
        // Recorded before the lookup. With no provider, the internal tint is cleared.
        resId = i
        val b2 = provider as i0?
        val list: ColorStateList? =
            if (b2 != null) {
                val context = (target as View).context
                synchronized(b2) {
                    b2.a.h(context, i)
                }
            } else {
                null
            }
        setInternalTint(list)
        applyTint()
    }

    fun setInternalTint(colorStateList: ColorStateList?) {
        if (colorStateList != null) {
            if (internalTint == null) {
                internalTint = a3()
            }
            val tintInfo = internalTint as a3
            tintInfo.c = colorStateList
            tintInfo.b = true
        } else {
            // Null removes the internal tint entirely instead of storing an empty one.
            internalTint = null
        }
        applyTint()
    }

    fun setTintList(colorStateList: ColorStateList?) {
        if (backgroundTint == null) {
            backgroundTint = a3()
        }
        val tintInfo = backgroundTint as a3
        // Sets only the list half and its flag. The mode set by setTintMode is kept.
        tintInfo.c = colorStateList
        tintInfo.b = true
        applyTint()
    }

    fun setTintMode(mode: PorterDuff.Mode?) {
        if (backgroundTint == null) {
            backgroundTint = a3()
        }
        val tintInfo = backgroundTint as a3
        tintInfo.d = mode
        tintInfo.a = true
        applyTint()
    }

}
