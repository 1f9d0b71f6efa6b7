/*
 * Shows one item of a media viewer inside a FrameLayout: a TransImageView holds still images, GIFs
 * and thumbnails, and for video, live photo and GIF-video items a preview player is added on top.
 * bindImageParam must run first, because it sets the lateinit imageParam that setImage, initVideo
 * and the type checks read. setImage then picks an init path by media type. Rotated or heavily
 * downscaled stills are first decoded to a screen-sized, upright copy in the disc cache and then
 * drawn through TileBitmapDrawable. Open, close, pull and click callbacks from TransImageView are
 * forwarded to an outer listener, and the view stops the video and fades the play button along the
 * way.
 */
package com.talrafen

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.exifinterface.media.ExifInterface

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.target.Target
import com.byakugallery.lib.MathUtils
import com.byakugallery.lib.TileBitmapDrawable
import com.talrafen.listener.ImageActionStateListener
import com.sina.weibocare.R
import com.vellefen.international.WApplication
import com.vellefen.international.adapter.TimeLineRecyclerAdapter
import com.vellefen.international.data.VideoInfo
import com.vellefen.international.model.sina.Status
import com.vellefen.international.utility.BitmapUtil
import com.vellefen.international.utility.FileUtil
import com.vellefen.international.utility.with
import com.vellefen.international.utility.MyGlideListener
import com.vellefen.international.utility.Utils
import com.vellefen.international.video.AbsPlayer
import com.vellefen.international.video.IPlayer
import com.vellefen.international.video.PlayerPreviewImpl
import com.vellefen.international.video.VellefenVideoBundle
import com.vellefen.international.video.VellefenVideoMediaManager

import java.io.File

import pl.droidsonroids.gif.GifDrawable

/**
 * Implements ImageActionStateListener so it can receive TransImageView's callbacks, which init
 * registers it for.
 */
class ImageDetailView : FrameLayout, ImageActionStateListener {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, style: Int) : super(context, attrs, style)

    private val transImageView = TransImageView(context)

    /**
     * Holds the source path, which fixDigree may replace with the path of the cached, rotated
     * copy.
     */
    private var mPath = ""

    /**
     * Reading this before bindImageParam throws, and so do isLivePhoto and isGifVideo.
     */
    private lateinit var imageParam: ImageParam //图片+视频类型的属性

    private var listener: ImageActionStateListener? = null

    /**
     * Stays null for plain images and GIFs; only initVideo sets it.
     */
    private var videoPlayer: IPlayer? = null

    /**
     * Both are taken from the PlayerPreviewImpl in initVideo and stay null for items without a
     * player.
     */
    private var playBtn: ImageView? = null
    private var progressbar: View? = null

    private var vellefenVideoBundle: VellefenVideoBundle? = null

    init {
        addView(transImageView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        transImageView.setImageActionStateListener(this)
        // A tap on the frame is forwarded with transImageView as the view, and then the close
        // animation starts.
        setOnClickListener {
            listener?.onClick(transImageView)
            transImageView.onClose()
        }
    }

    fun bindImageParam(imageParam: ImageParam, load: () -> Unit) {
        this.imageParam = imageParam
        transImageView.setImageConfig(imageParam.instanceImageConfig())
        // A thumbnail is shown when nothing is cached or a transition is pending; otherwise the
        // caller's load callback runs at once.
        if (!imageParam.hasCache() || imageParam.isNeedTrans) {
            transImageView.showThumb()
        } else {
            load()
        }
    }

    fun setImage(path: String) {

        mPath = path

        // isVideo is checked first, so it wins over the other flags. GIF-video and live photo
        // items get a still image under their player.
        if (imageParam.isVideo) {
            initVideo()
        } else if (imageParam.isGifVideo) {
            initImage()
            initVideo()
        } else if (imageParam.isGif) {
            initGif()
        } else if (imageParam.isLivePhoto) {
            initImage()
            initVideo()
        } else {
            initImage()
        }
    }

    fun initImage(path: String) {
        mPath = path
        initImage()
    }

    fun initImage() {
        // Runs before attaching so that TileBitmapDrawable reads the cached, upright copy whenever
        // one exists.
        fixDigree()

        TileBitmapDrawable.attachTileBitmapDrawable(transImageView, mPath, null,
                object : TileBitmapDrawable.OnInitializeListener {
                    override fun onEndInitialization(drawable: Drawable?) {
                        transImageView.setImage(drawable)
                    }

                    // Errors are ignored, so the view keeps whatever drawable it already had.
                    override fun onError(ex: Exception?) {
                    }

                    override fun onStartInitialization() {
                    }
                })
    }

    private fun fixDigree() {
        // On a cache hit the method returns early, with no EXIF read and no decode.
        val cacheFile = Utils.getImageFileInDiscCache(mPath)
        if (cacheFile.exists()) {
            mPath = cacheFile.path
            return
        }

        var digree = try {
            // Paths ending in "gif" or "GIF" count as unrotated. Any EXIF failure, and any
            // orientation other than the three rotations, also gives 0.
            if (mPath.endsWith("gif") || mPath.endsWith("GIF")) {
                0
            } else {
                val orientation = ExifInterface(mPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }
            }
        } catch (e: Exception) {
            0
        }
        var regionDecoder: BitmapRegionDecoder? = null
        try {
            val decoder = BitmapRegionDecoder.newInstance(mPath, false)
            regionDecoder = decoder
            val imageWidth = decoder.width
            val imageHeight = decoder.height
            // scale is the factor that fits the whole image on screen; for example, a 1080x1920
            // screen and a 4000x6000 image give sx 0.27, sy 0.32 and scale 0.27.
            val sx = WApplication.requestScreenWidth() / imageWidth.toFloat()
            val sy = WApplication.requestScreenHeight() / imageHeight.toFloat()
            val scale = Math.min(sx, sy)

            //如果有旋转的或者图片比较奇怪的 都先解析到屏幕大小的图片 保存到缓存去 下次进来直接从缓存拿
            if (digree > 0 || scale < 0.33333334f && imageWidth / imageHeight < 3 && imageHeight / imageWidth < 3) {
                val nx = imageWidth * scale
                // width / nx equals 1 / scale, and the result is floored at 1. The shift below
                // makes it a power of two: 1 gives inSampleSize 1, and 3 gives 4.
                val sampleSize = Math.max(1, MathUtils.ceilLog2(imageWidth / nx))
                val rect = Rect(0, 0, decoder.width, decoder.height)
                //图片的解码参数
                val optional = BitmapFactory.Options()
                //设置图片的解码类型
                optional.inPreferredConfig = Bitmap.Config.ARGB_8888
                //设置图片的质量
                optional.inPreferQualityOverSpeed = true
                optional.inSampleSize = 1 shl (sampleSize - 1)
                // Decodes the whole image area at the reduced sample size.
                var bmp = decoder.decodeRegion(rect, optional)
                if (bmp != null) {
                    if (digree > 0) {
                        val m = Matrix()
                        m.postRotate(digree.toFloat())
                        // Rotates by the EXIF degrees, with filtering, so the cached copy is
                        // already upright.
                        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, m, true)
                    }
                    // Writes the file that the early return above finds on the next call.
                    BitmapUtil.storeImageAndRecycle(bmp, cacheFile)
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        } finally {
            // Runs in finally, so the decoder is released on both success and failure.
            regionDecoder?.recycle()
        }

        // If nothing was written, because no re-encode was needed or it failed, mPath keeps the
        // original path.
        if (cacheFile.exists()) {
            mPath = cacheFile.path
        }
    }

    private fun initGif() {
        try {
            val gifDrawable = GifDrawable(mPath)
            // While a transition is pending, the GIF starts paused; playGif restarts it later.
            if (imageParam.isNeedTrans)
                gifDrawable.pause()
            transImageView.setImage(gifDrawable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initVideo() {
        // Only plain videos load a poster here; live photos and GIF videos already got their still
        // from initImage. A local file is loaded as a File and anything else as a URL string.
        if (!isLivePhoto() && !isGifVideo()) {
            (if (FileUtil.fileExist(mPath)) {
                with(context).load(File(mPath))
            } else {
                with(context).load(mPath)
            })
                    .addListener(object : MyGlideListener() {
                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            val res = super.onResourceReady(resource, model, target, dataSource, isFirstResource)
                            // Records the poster's intrinsic size as the video size, but only when
                            // no size is known yet.
                            if (imageParam.videoSize == null && resource != null)
                                imageParam.videoSize = Pair(resource.intrinsicWidth, resource.intrinsicHeight)
                            transImageView.setImage(resource)
                            return res
                        }

                    })
                    .fire()
        }

        // Pinning every scale level to 1 disables zooming for video items.
        transImageView.setScaleLevels(1f, 1f, 1f)

        val player: IPlayer = PlayerPreviewImpl(context)

        // Uses the cached Status when there is one; otherwise it builds a placeholder whose id is
        // the current time.
        var status = if (imageParam.cacheStatusId == null) null else WApplication.cStatusCache.get(imageParam.cacheStatusId!!)//stuatuc或者为null

        if (status == null) {
            status = Status()
            status.id = System.currentTimeMillis()
            status.idstr = status.id.toString()
        }

        val idstr = status.idstr ?: status.id.toString()
        // Prefers the page_info object id and falls back to the status id string.
        val videoId = status.page_info?.object_id ?: idstr
        status.videoInfo = VideoInfo(videoId, idstr)
        status.videoInfo!!.url = imageParam.videoPath
        // without a video url, fall back to the live photo or gif video source
        if (status.videoInfo?.url.isNullOrEmpty()) {
            if (imageParam.isLivePhoto) {
                status.videoInfo = VideoInfo(imageParam.livePhotoId!!, idstr)
                status.videoInfo!!.url = imageParam.livePhotoUrl!!
                if (imageParam.liveCachePath != null && FileUtil.fileExist(imageParam.liveCachePath))
                    status.videoInfo!!.url = imageParam.liveCachePath//优先配缓存
                status.videoInfo!!.startPosition = 0
            }
            // This runs after the live photo branch, so if both flags are set, the GIF-video
            // source replaces the live photo one.
            if (imageParam.isGifVideo) {
                status.videoInfo = VideoInfo(imageParam.gitVideoId!!, idstr)
                status.videoInfo!!.url = imageParam.gifVideoUrl!!
                status.videoInfo!!.startPosition = 0
                // GIF videos loop; live photos play once from the start.
                status.videoInfo!!.loop = true
            }
        }
        if (imageParam.videoSize != null) {
            status.videoInfo!!.videoWidth = imageParam.videoSize!!.first
            status.videoInfo!!.videoHeight = imageParam.videoSize!!.second
        }

        // Reuses a bundle given through setVellefenVideoBunlde. The player key includes the
        // bundle's hashCode.
        if (vellefenVideoBundle == null)
            vellefenVideoBundle = VellefenVideoBundle()

        TimeLineRecyclerAdapter.CommonBuildVideo(status, status.videoInfo, "previewVideo${vellefenVideoBundle!!.hashCode()}", vellefenVideoBundle!!, player)
        videoPlayer = player

        // Added after transImageView, so the player is drawn above the still image. Each call adds
        // another player view.
        addView(player as AbsPlayer, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        if (isGifVideo())
            (videoPlayer as? PlayerPreviewImpl)?.gifvideo = true
        (videoPlayer as? PlayerPreviewImpl)?.onFinishInflate()
        playBtn = (videoPlayer as? PlayerPreviewImpl)?.getStatusBtn()
        progressbar = (videoPlayer as? PlayerPreviewImpl)?.getProgressbar()
        if (isGifVideo()) {
            // GIF videos swap in a GIF icon and keep the button hidden.
            playBtn?.setImageResource(R.drawable.ic_play_gif)
            playBtn?.visibility = View.GONE
        }
    }

    fun startCloseTrans() {
        // Stops playback before the close animation starts.
        videoPlayer?.stop()
        transImageView.onClose()
    }

    fun setListener(listener: ImageActionStateListener) {
        this.listener = listener
    }

    /**
     * Long clicks go to the inner image view, not to this frame.
     */
    override fun setOnLongClickListener(listener: OnLongClickListener?) {
        transImageView.setOnLongClickListener(listener)
    }

    fun playGif() {
        // reset restarts the GIF from its first frame; needPlayGif tells transImageView that
        // playback is wanted.
        if (transImageView.drawable is GifDrawable) {
            (transImageView.drawable as GifDrawable).reset()
        }
        transImageView.needPlayGif = true
    }

    /**
     * Seeks to frame 0 and then pauses, so the GIF shows its first frame until it plays again.
     */
    fun pauseGif() {
        if (transImageView.drawable is GifDrawable) {
            (transImageView.drawable as GifDrawable).seekTo(0)
            (transImageView.drawable as GifDrawable).pause()
        }
        transImageView.needPlayGif = false
    }

    override fun onClick(v: View): Boolean {
        // For a non-live-photo item with a player, a tap toggles play and pause and is consumed.
        // Everything else goes to the listener and returns false when there is none.
        if (!isLivePhoto() && videoPlayer != null) {
            if (videoPlayer!!.isPlaying() == true) {
                pauseVideo()
            } else {
                videoPlayer?.play()
            }
            return true
        } else {
            return listener?.onClick(v) ?: false
        }
    }

    override fun onLongClick(v: View?): Boolean {
        return listener?.onLongClick(v) ?: false
    }

    override fun openStart() {
        listener?.openStart()
    }

    override fun openEnd() {
        listener?.openEnd()
    }

    override fun closeStart() {
        listener?.closeStart()
        videoPlayer?.stop()
        // Fades the play button out over 100 ms while the close animation runs.
        playBtn?.animate()?.alpha(0f)?.setDuration(100)?.start()
    }

    override fun closeEnd() {
        listener?.closeEnd()
    }

    override fun pullRange(range: Float) {
        // Stops the video as soon as a pull starts, whether it was playing or paused.
        if (videoPlayer?.isPlaying() == true || videoPlayer?.isPause() == true)
            videoPlayer?.stop()
        listener?.pullRange(range)
        // The button fades linearly and is clamped at 0; for example, range 0.1 gives alpha 0.5,
        // and range 0.2 or more gives 0.
        val deltY = range / 0.2f
        val alpha = 1 - deltY
        var fixAlpha = alpha
        if (alpha < 0) fixAlpha = 0F
        playBtn?.alpha = fixAlpha
    }

    override fun pullCancel() {
        listener?.pullCancel()
        // Fades the button back in after a cancelled pull.
        playBtn?.animate()?.alpha(1f)?.setDuration(100)?.start()
    }

    /**
     * Takes effect only if called before initVideo, which otherwise creates its own bundle.
     */
    fun setVellefenVideoBunlde(vellefenVideoBundle: VellefenVideoBundle) {
        this.vellefenVideoBundle = vellefenVideoBundle
    }

    fun pauseVideo() {
        // Live photos are stopped, so they restart from the start. Other videos are paused, and
        // their id is recorded in VellefenVideoMediaManager.stoppedVideoId.
        if (videoPlayer?.isPlaying() == true) {
            if (isLivePhoto()) {
                videoPlayer?.stop()
            } else {
                videoPlayer?.pause()
                VellefenVideoMediaManager.stoppedVideoId = videoPlayer?.getVideoId()
            }
        }
    }

    fun playLivePhoto() {
        // Does nothing when there is no player, since a null isPlaying result is not equal to
        // false.
        if (videoPlayer?.isPlaying() == false) {
            videoPlayer?.play()
        }
    }

    fun isLivePhoto(): Boolean = imageParam.isLivePhoto

    fun isGifVideo(): Boolean = imageParam.isGifVideo

    fun playGifVideo() {
        // Same guard as playLivePhoto: it only starts an existing player that is not already
        // playing.
        if (videoPlayer?.isPlaying() == false) {
            videoPlayer?.play()
        }
    }
}
