/*
 * Draws the picture through imageMatrix, which is baseMatrix (the fit to the view) followed by
 * zoomMatrix (pinch, double tap and pan in view coordinates), while opening, closing and pulling
 * move the whole view through its scaleX, scaleY and translation instead. Touch events go to the
 * scale detector first, and to the gesture detector only when no pinch is running. A drag pans
 * when zoomed above minScale; otherwise it may become a pull, which onTouchEvent settles on
 * release. Config must be set before showThumb or setImage, since the first of those opens the
 * view and the opened flag is never cleared.
 */
package com.talrafen

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import com.talrafen.listener.ImageActionStateListener
import pl.droidsonroids.gif.GifDrawable
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The full-screen picture: it opens from its thumbnail's place (when the config asks for it),
 * zooms by pinch or double tap between the scale levels, pans when zoomed, and when not zoomed a
 * drag down pulls it away (far enough closes the viewer, less springs back). A tap is offered to
 * the listener first and closes the viewer when the listener does not use it.
 */
class TransImageView(context: Context) : AppCompatImageView(context) {

    /** Whether a GIF shown here should be running. */
    var needPlayGif = false
        set(value) {
            // Acts on the drawable already shown; setImage applies the same flag to each new GIF.
            field = value
            (drawable as? GifDrawable)?.let { if (value) it.start() else it.pause() }
        }

    /**
     * With none set, a confirmed tap closes the viewer, because onClick is never seen to return
     * true.
     */
    private var listener: ImageActionStateListener? = null
    private var config: ImageConfig? = null
    /**
     * The zoom at rest; the picture counts as zoomed only past minScale + 0.01, so float drift
     * after a round trip of scalings still counts as rest.
     */
    private var minScale = 1f
    private var midScale = 2.5f
    private var maxScale = 4f

    /** The fit-to-view matrix of the picture; zoom and pan are applied on top of it. */
    private val baseMatrix = Matrix()
    /**
     * Applied after baseMatrix, so gesture focus points and pan distances are plain view
     * coordinates.
     */
    private val zoomMatrix = Matrix()
    private val drawMatrix = Matrix()
    /**
     * Set by the first open, so later setImage calls only swap the picture.
     */
    private var opened = false
    /**
     * Once set, this stays set: it turns away a second onClose and makes onTouchEvent swallow
     * every event.
     */
    private var closing = false
    /**
     * Stays set until the finger lifts, even if the finger moves back up.
     */
    private var pulling = false
    private var pullRange = 0f

    init {
        // MATRIX makes the ImageView draw with the matrix applyMatrix sets instead of fitting the
        // picture itself.
        scaleType = ScaleType.MATRIX
        isClickable = true
        isLongClickable = true
    }

    fun setImageActionStateListener(listener: ImageActionStateListener) {
        this.listener = listener
    }

    fun setImageConfig(config: ImageConfig) {
        this.config = config
    }

    /** The zoom a double tap moves between (min and mid); pinching stops at min and max. */
    fun setScaleLevels(min: Float, mid: Float, max: Float) {
        minScale = min
        midScale = mid
        maxScale = max
        resetZoom()
    }

    /** Shows the thumbnail while the picture loads, opening from its place if the config says so. */
    fun showThumb() {
        val c = config
        // A drawable in the config wins; otherwise the thumbnail file is decoded, and a missing or
        // unreadable file leaves thumb null.
        val thumb: Drawable? = c?.sourceDrawable
                ?: c?.thumbPath?.let { path -> BitmapFactory.decodeFile(path)?.let { BitmapDrawable(resources, it) } }
        // Only an empty view gets the thumbnail, so a picture that already arrived through
        // setImage is not covered.
        if (thumb != null && drawable == null) {
            setImageDrawable(thumb)
        }
        // Runs even without a thumbnail; whichever of showThumb and setImage runs first does the
        // opening.
        open()
    }

    /** The picture itself (a still, a GIF or a video cover); null clears it. */
    fun setImage(image: Drawable?) {
        setImageDrawable(image)
        (image as? GifDrawable)?.let { if (needPlayGif) it.start() else it.pause() }
        if (!opened) open()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Refits each new picture and drops any zoom; for a null drawable updateBaseMatrix returns
        // early and changes nothing.
        updateBaseMatrix()
    }

    /** Closes the viewer: back to the thumbnail's place when it is on screen, else fading out. */
    fun onClose() {
        if (closing) return
        closing = true
        listener?.closeStart()
        // Taken before the pivot moves, because targetTransform undoes the current pivot, scale
        // and translation to find the view's untransformed place.
        val target = targetTransform()
        // Read now, so a close after a pull animates from where the view was left, e.g. from scale
        // 0.9 to the thumbnail's 0.25.
        val startScaleX = scaleX
        val startScaleY = scaleY
        val startX = translationX
        val startY = translationY
        val startAlpha = alpha
        // With the pivot at the top-left, scaling leaves the view's top-left corner at its
        // translated layout position, which the target's translation assumes.
        pivotX = 0f
        pivotY = 0f
        ValueAnimator.ofFloat(0f, 1f).setDuration(ANIM_MS).apply {
            addUpdateListener {
                val f = it.animatedValue as Float
                if (target != null) {
                    scaleX = startScaleX + (target[0] - startScaleX) * f
                    scaleY = startScaleY + (target[1] - startScaleY) * f
                    translationX = startX + (target[2] - startX) * f
                    translationY = startY + (target[3] - startY) * f
                } else {
                    // With no thumbnail place to return to, the view fades from its current alpha.
                    alpha = startAlpha * (1 - f)
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    listener?.closeEnd()
                }
            })
            start()
        }
    }

    private fun open() {
        if (opened) return
        opened = true
        listener?.openStart()
        val c = config
        // target is null with no config, with needTransOpen off, with no sourceRect or before the
        // view has a size; the open then ends at once.
        val target = if (c != null && c.needTransOpen) targetTransform() else null
        if (target == null) {
            listener?.openEnd()
            return
        }
        // The view jumps onto the thumbnail's place and animates back to its own laid-out place
        // and size.
        pivotX = 0f
        pivotY = 0f
        scaleX = target[0]
        scaleY = target[1]
        translationX = target[2]
        translationY = target[3]
        animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(ANIM_MS)
                .withEndAction { listener?.openEnd() }
                .start()
    }

    /** {scaleX, scaleY, translationX, translationY} that put this view over the thumbnail, or null. */
    private fun targetTransform(): FloatArray? {
        val rect = config?.sourceRect ?: return null
        if (width == 0 || height == 0) return null
        val location = IntArray(2)
        getLocationOnScreen(location)
        // getLocationOnScreen reports the transformed corner; taking off the translation and pivot
        // * (1 - scale) gives the untransformed one, so the result holds even mid-pull.
        val left = location[0] - translationX - pivotX * (1f - scaleX)
        val top = location[1] - translationY - pivotY * (1f - scaleY)
        // Example: a 1080x1920 view at screen 0,0 with no transform and a 270x480 thumbnail at
        // 100,400 gives {0.25, 0.25, 100, 400}.
        return floatArrayOf(rect.width().toFloat() / width, rect.height().toFloat() / height,
                rect.left - left, rect.top - top)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBaseMatrix()
    }

    /** Fits the picture in the view; a picture much taller than the screen fills the width from its top. */
    private fun updateBaseMatrix() {
        val d = drawable ?: return
        val dw = d.intrinsicWidth.toFloat()
        val dh = d.intrinsicHeight.toFloat()
        baseMatrix.reset()
        // A drawable with no positive intrinsic size, or a view not yet measured, keeps the
        // identity base matrix.
        if (dw > 0 && dh > 0 && width > 0 && height > 0) {
            val fit = min(width / dw, height / dh)
            // Long means the picture's height-to-width ratio exceeds three times the view's. For a
            // 1080x1920 view (limit 5.33), a 1000x5000 picture is fitted at 0.384 and centred; a
            // 1000x6000 one is scaled by 1.08 to fill the width, with dy 0.
            val long = dh / dw > 3f * height / width
            val scale = if (long) width / dw else fit
            val dx = (width - dw * scale) / 2f
            val dy = if (long) 0f else (height - dh * scale) / 2f
            baseMatrix.setScale(scale, scale)
            baseMatrix.postTranslate(dx, dy)
        }
        resetZoom()
    }

    private fun resetZoom() {
        zoomMatrix.reset()
        // Scaled about the view centre; at the default 1 the zoom matrix stays identity.
        if (minScale != 1f) zoomMatrix.setScale(minScale, minScale, width / 2f, height / 2f)
        applyMatrix()
    }

    private fun currentZoom(): Float {
        val values = FloatArray(9)
        zoomMatrix.getValues(values)
        // Every change to zoomMatrix scales both axes alike, so the X scale stands for the zoom.
        return values[Matrix.MSCALE_X]
    }

    private fun applyMatrix() {
        drawMatrix.set(baseMatrix)
        drawMatrix.postConcat(zoomMatrix)
        imageMatrix = drawMatrix
    }

    /** Keeps a zoomed picture from being dragged off its edges. */
    private fun keepInBounds() {
        val d = drawable ?: return
        val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        drawMatrix.set(baseMatrix)
        drawMatrix.postConcat(zoomMatrix)
        drawMatrix.mapRect(rect)
        var dx = 0f
        var dy = 0f
        // A side no larger than the view is centred; a larger one has its gap closed. Example:
        // view 1080 wide, picture 2160 wide with its left at 100 gives dx -100, flush left.
        if (rect.width() <= width) dx = (width - rect.width()) / 2f - rect.left
        else if (rect.left > 0) dx = -rect.left
        else if (rect.right < width) dx = width - rect.right
        if (rect.height() <= height) dy = (height - rect.height()) / 2f - rect.top
        else if (rect.top > 0) dy = -rect.top
        else if (rect.bottom < height) dy = height - rect.bottom
        zoomMatrix.postTranslate(dx, dy)
        applyMatrix()
    }

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down lets the detector follow the gesture on to taps, scrolls and long
        // presses.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // The listener gets the tap first; any answer but true closes the viewer.
            if (listener?.onClick(this@TransImageView) != true) onClose()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // A zoomed picture goes back to minScale, one at rest goes to midScale, about the
            // tapped point. Example: at zoom 1 with mid 2.5 the factor is 2.5; at zoom 3 after a
            // pinch it is 1/3.
            val target = if (currentZoom() > minScale + 0.01f) minScale else midScale
            val factor = target / currentZoom()
            zoomMatrix.postScale(factor, factor, e.x, e.y)
            keepInBounds()
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            // The view's own long-click handling comes first; the listener hears only a press
            // nothing handled.
            if (!performLongClick()) listener?.onLongClick(this@TransImageView)
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (e1 == null || closing) return false
            if (currentZoom() > minScale + 0.01f) {
                // distanceX and distanceY are last minus current position, so they are negated to
                // move the picture with the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY)
                keepInBounds()
                return true
            }
            // Raw screen coordinates, since the view itself moves during a pull.
            val dy = e2.rawY - e1.rawY
            // A pull starts only on a drag that, measured from the gesture's start, goes down more
            // than sideways.
            if (!pulling && dy > 0 && abs(dy) > abs(e2.rawX - e1.rawX)) pulling = true
            if (pulling && height > 0) {
                // Example: height 2000 and a 400 px drag give range 0.2 and scale 1 - 0.2 * 0.5 =
                // 0.9; past a full view height the scale stops at 0.5.
                pullRange = max(0f, dy / height)
                pivotX = width / 2f
                pivotY = height / 2f
                translationY = max(0f, dy)
                translationX = e2.rawX - e1.rawX
                val s = 1f - min(pullRange, 1f) * 0.5f
                scaleX = s
                scaleY = s
                listener?.pullRange(pullRange)
                return true
            }
            return false
        }
    })

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val zoom = currentZoom()
            // The new zoom is clamped to [minScale, maxScale] and turned back into a relative
            // factor. Example: zoom 3.8, max 4 and a detector factor 1.1 give 4.18, clamped to 4,
            // factor about 1.053.
            val factor = (zoom * detector.scaleFactor).coerceIn(minScale, maxScale) / zoom
            zoomMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            keepInBounds()
            return true
        }
    })

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (closing) return true
        scaleDetector.onTouchEvent(event)
        // Skipped during a pinch so the moving fingers are not also read as a scroll or pull.
        if (!scaleDetector.isInProgress) gestureDetector.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            if (pulling) {
                pulling = false
                // Past CLOSE_RANGE, a tenth of the view height, the release closes; less springs
                // back at half the usual duration.
                if (pullRange > CLOSE_RANGE) {
                    onClose()
                } else {
                    animate().translationX(0f).translationY(0f).scaleX(1f).scaleY(1f).setDuration(ANIM_MS / 2).start()
                    listener?.pullCancel()
                }
                pullRange = 0f
            }
        }
        // While zoomed or pulling, the parent must not take the drag over.
        if (currentZoom() > minScale + 0.01f || pulling) {
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        // Taking every event lets the detectors see each stream from down to up.
        return true
    }

    companion object {
        private const val ANIM_MS = 250L
        private const val CLOSE_RANGE = 0.1f
    }
}
