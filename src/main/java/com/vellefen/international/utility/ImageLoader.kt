package com.vellefen.international.utility

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.security.MessageDigest

/** Images longer than this many times their width count as long pictures (shown cut to the top). */
const val LONG_PIC_RATIO = 3f

/** Starts an image load for views of this context. */
fun with(context: Context): ImageLoader = ImageLoader(context)

/** Starts an image load for views of this context. */
@JvmName("withContext")
fun Context.with(): ImageLoader = ImageLoader(this)

/**
 * Size of a timeline post's single image in a box maxWidth wide: {width, height, kind}, kind 2
 * for a long picture (shown cut to its top), 1 otherwise; empty when the size is unknown.
 */
fun singleImage(maxWidth: Int, width: Int, height: Int): IntArray {
    if (width <= 0 || height <= 0 || maxWidth <= 0) return IntArray(0)
    val box = maxWidth * 2 / 3
    val ratio = height.toFloat() / width
    return when {
        ratio > LONG_PIC_RATIO -> intArrayOf(box / 2, box * 2 / 3, 2)
        ratio >= 1f -> intArrayOf((box / ratio).toInt().coerceAtLeast(box / 3), box, 1)
        else -> intArrayOf(box, (box * ratio).toInt().coerceAtLeast(box / 3), 1)
    }
}

/** Size of a post's single image on its page: the whole width; long pictures as for singleImage. */
fun singleImageForDetail(maxWidth: Int, width: Int, height: Int): IntArray {
    if (width <= 0 || height <= 0 || maxWidth <= 0) return IntArray(0)
    val ratio = height.toFloat() / width
    return if (ratio > LONG_PIC_RATIO) intArrayOf(maxWidth, (maxWidth * LONG_PIC_RATIO).toInt(), 2)
    else intArrayOf(maxWidth, (maxWidth * ratio).toInt(), 1)
}

/**
 * One image load, set up step by step and started with into(view) or fire() (for a listener
 * that takes the image itself).
 */
class ImageLoader(private val context: Context) {
    private var model: Any? = null
    private var thumbModel: Any? = null
    private var placeholder: Drawable? = null
    private var placeholderRes = 0
    private var transformation: Transformation? = null
    private var padding = 0
    private var width = 0
    private var height = 0
    private var listener: MyGlideListener? = null
    private var tag: String? = null
    private var gif = true

    fun load(model: Any?): ImageLoader = apply { this.model = model }

    /** A smaller image shown while the real one loads. */
    fun thumb(url: String?): ImageLoader = apply { thumbModel = url }

    fun placeholder(drawable: Drawable?): ImageLoader = apply { placeholder = drawable }

    fun placeholderRes(resId: Int): ImageLoader = apply { placeholderRes = resId }

    fun placeholderColor(color: Int): ImageLoader = apply { placeholder = ColorDrawable(color) }

    fun transform(t: Transformation): ImageLoader = transform(t, 0)

    /** padding: the view's margin on each side, for the single-image kinds. */
    fun transform(t: Transformation, padding: Int): ImageLoader = apply {
        transformation = t
        this.padding = padding
    }

    fun resize(width: Int, height: Int): ImageLoader = apply {
        this.width = width
        this.height = height
    }

    fun addListener(listener: MyGlideListener): ImageLoader = apply { this.listener = listener }

    /** Loads tagged with Constant.scrollTag belong to a scrolling list and go after the others. */
    fun tag(tag: String?): ImageLoader = apply { this.tag = tag }

    /** Shows a gif's first frame only. */
    fun disableGif(): ImageLoader = apply { gif = false }

    private var gifPlayer: com.lib.weico.AbsGifPlayer? = null
    private var progress: android.view.View? = null

    /**
     * A GIF shown by this load is handed to [gifPlayer] (which starts and stops it with the list;
     * at once when [autoPlay]); [progress] shows while the picture loads.
     */
    fun enableGif(gifPlayer: com.lib.weico.AbsGifPlayer?, progress: android.view.View?, autoPlay: Boolean): ImageLoader = apply {
        this.gifPlayer = gifPlayer
        this.progress = progress
        if (autoPlay) gifPlayer?.enableAutoPlay()
    }

    private fun options(): RequestOptions {
        var o = RequestOptions()
        if (placeholder != null) o = o.placeholder(placeholder).error(placeholder)
        else if (placeholderRes != 0) o = o.placeholder(placeholderRes).error(placeholderRes)
        if (width > 0 && height > 0) o = o.override(width, height)
        if (tag == Constant.scrollTag) o = o.priority(Priority.LOW)
        if (!gif) o = o.decode(Bitmap::class.java)
        o = when (transformation) {
            Transformation.RounderCorner -> o.transform(CircleCrop())
            Transformation.centerCrop, Transformation.MultiCrop -> o.transform(CenterCrop())
            Transformation.centerInside -> o.transform(CenterInside())
            Transformation.SingleCrop, Transformation.SingleDetailCrop -> o.transform(TopCrop(LONG_PIC_RATIO))
            Transformation.videoBgBlur -> o.transform(BlurDark())
            null -> o
        }
        return o
    }

    private fun request(): RequestBuilder<Drawable> {
        val manager = Glide.with(context)
        var b: RequestBuilder<Drawable> = manager.load(model).apply(options())
        thumbModel?.let { b = b.thumbnail(manager.load(it).apply(options())) }
        listener?.let { b = b.listener(it) }
        return b
    }

    infix fun into(view: ImageView) {
        val player = gifPlayer
        val bar = progress
        if (player == null && bar == null) {
            request().into(view)
            return
        }
        bar?.visibility = android.view.View.VISIBLE
        request().addListener(object : com.bumptech.glide.request.RequestListener<Drawable> {
            override fun onLoadFailed(e: com.bumptech.glide.load.engine.GlideException?, model: Any?,
                                      target: com.bumptech.glide.request.target.Target<Drawable>?, isFirstResource: Boolean): Boolean {
                bar?.visibility = android.view.View.GONE
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: com.bumptech.glide.request.target.Target<Drawable>?,
                                         dataSource: com.bumptech.glide.load.DataSource?, isFirstResource: Boolean): Boolean {
                bar?.visibility = android.view.View.GONE
                if (resource is android.graphics.drawable.Animatable) view.post { player?.attach(view, resource) }
                return false
            }
        }).into(view)
    }

    /** Starts the load without a view; the listener gets the image. */
    fun fire() {
        request().into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {}
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }
}

/** Fits the width; an image longer than ratio × its width keeps only its top part. */
private class TopCrop(private val ratio: Float) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = toTransform.width
        val h = toTransform.height
        if (h <= w * ratio) return TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight)
        val cropH = (w * ratio).toInt()
        return Bitmap.createBitmap(toTransform, 0, 0, w, cropH)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("TopCrop$ratio".toByteArray())
    }

    override fun equals(other: Any?) = other is TopCrop && other.ratio == ratio
    override fun hashCode() = ratio.hashCode()
}

/** Shrinks, smooths and darkens the picture into a soft background. */
private class BlurDark : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val small = Bitmap.createScaledBitmap(toTransform, (toTransform.width / 16).coerceAtLeast(1), (toTransform.height / 16).coerceAtLeast(1), true)
        val out = Bitmap.createScaledBitmap(small, outWidth.coerceAtLeast(1), outHeight.coerceAtLeast(1), true)
        val result = if (out.isMutable) out else out.copy(Bitmap.Config.ARGB_8888, true)
        Canvas(result).drawColor(Color.argb(0x66, 0, 0, 0), android.graphics.PorterDuff.Mode.SRC_OVER)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("BlurDark".toByteArray())
    }

    override fun equals(other: Any?) = other is BlurDark
    override fun hashCode() = "BlurDark".hashCode()
}
