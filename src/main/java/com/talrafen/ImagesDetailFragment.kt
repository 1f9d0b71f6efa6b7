/*
 * Shows one image page, which may be a local file, a downloaded picture, a GIF, a GIF video or a
 * live photo, and forwards the page's gestures to an outer listener. newInstance stores ImageParam
 * as JSON in the arguments and puts the video bundle and image view reference straight into
 * fields. onViewCreated rebuilds the param and binds it to ImageDetailView. Loading starts from
 * either the bind callback or openEnd, but loadData runs only once. The download callbacks,
 * lifecycle hooks and visibility hooks then update the progress ring, play or pause media, and
 * cancel pending work.
 */
package com.talrafen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.byakugallery.lib.TileBitmapDrawable
import com.google.gson.reflect.TypeToken
import com.lib.weico.ImageUrlWrapper
import com.lib.vellefen.wlog.WlogAgent
import com.talrafen.listener.ImageActionStateListener
import com.sina.weibocare.R
import com.vellefen.international.WApplication
import com.vellefen.international.flux.view.RingLoadingView
import com.vellefen.international.fragment.BaseFragment
import com.vellefen.international.manager.DownloadMultiManager
import com.vellefen.international.manager.UIManager
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.imageload.OkHttpImageLoad
import com.vellefen.international.video.VellefenVideoBundle
import java.io.File
import java.lang.ref.WeakReference

/**
 * Acts as the download listener that OkHttpImageLoad reports to, and as the state listener that
 * ImageDetailView reports to.
 */
class ImagesDetailFragment : BaseFragment(), OkHttpImageLoad.ImageDownLoadListener
        , ImageActionStateListener {
    var imageParam: ImageParam? = null
    private var imageDetailView: ImageDetailView? = null
    // Becomes true only in openEnd; until then, inProgress ignores download progress.
    private var isOpenEnd: Boolean = false
    private var viewProgress: RingLoadingView? = null
    // Both the bindImageParam callback and openEnd call loadData, so this flag limits it to one
    // load per fragment instance.
    private var isLoaded: Boolean = false

    // Taken from the ImageParam passed to newInstance and put back onto the copy rebuilt from JSON
    // in onViewCreated.
    private var imageViewRef: WeakReference<ImageView>? = null
    private var imageActionStateListener: ImageActionStateListener? = null
    private var vellefenVideoBundle: VellefenVideoBundle? = null
    private var onLongClickListener: View.OnLongClickListener? = null
    // Set by downloadOriginal. It makes onDestroyView cancel originalUrl instead of imageUrl, and
    // makes onSuccess record the URL in WApplication.cOriginalUrlSet.
    private var mOriginalMode = false
    private var originalUrl: String? = null
    // Lets onResume restart the GIF only after onPause has actually run.
    private var isPause: Boolean = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_images_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bundle is only set through newInstance; without it there is nothing to show
        val tmpBundle = vellefenVideoBundle
        if (tmpBundle == null) {
            activity?.finish()
            return
        }
        imageDetailView = view.findViewById(R.id.imageDetailView)
        viewProgress = view.findViewById(R.id.view_progress)

        // The param is rebuilt from the JSON string written by newInstance; if the argument is
        // absent, imageParam stays null and nothing is bound or loaded.
        imageParam = arguments?.getString("imageParam")?.let {
            JsonUtil.getInstance().fromJsonSafe<ImageParam>(it, object : TypeToken<ImageParam>() {}.type, false)
        }
        val imageParam = this.imageParam
        if (imageParam != null) {
            // The image count and view reference are set on the rebuilt param before runParse is
            // called on it.
            imageParam.imageCount = tmpBundle.imageCount
            imageParam.imageView = imageViewRef
            imageParam.runParse()
            this.imageDetailView?.let {
                it.setListener(this)
                val onLongClickListener = this.onLongClickListener
                if (onLongClickListener != null) it.setOnLongClickListener(onLongClickListener)

                val vellefenVideoBundle = this.vellefenVideoBundle
                if (vellefenVideoBundle != null) it.setVellefenVideoBunlde(vellefenVideoBundle)

                // The callback passed here calls loadData; whichever of it and openEnd comes first
                // performs the load.
                it.bindImageParam(imageParam) {
                    loadData()
                }
            }
        }
    }

    // The ring is made visible whenever progress arrives after opening ends, but its value is only
    // updated while the page is visible to the user.
    override fun inProgress(progress: Float, total: Long) {
        if (isOpenEnd) {
            viewProgress?.visibility = View.VISIBLE
            if (userVisibleHint) viewProgress?.setProgress(progress)
        }
    }

    override fun onError(e: Throwable?) {
        // Any file at the cache path is deleted, so a failed download leaves no file there for a
        // later setImage.
        val file = File(getCachedImageUrl())
        if (file.exists()) file.delete()
        viewProgress?.visibility = View.GONE
        UIManager.showSystemToast("图片下载失败" + e?.message)

    }

    override fun onSuccess() {
        viewProgress?.visibility = View.GONE
        imageDetailView?.setImage(getCachedImageUrl())
        if (mOriginalMode) {
            // Stores getUrl(), which reads imageParam.imageUrl.
            WApplication.cOriginalUrlSet.add(getUrl())
        }
        // Auto-play happens only on the visible page; a hidden page starts playback later through
        // setUserVisibleHint.
        if (imageParam?.isLivePhoto == true && userVisibleHint) {
            imageDetailView?.playLivePhoto()
        } else if (imageParam?.isGifVideo == true && userVisibleHint) {
            imageDetailView?.playGifVideo()
        }
    }

    // Returns an empty string when imageParam is null.
    fun getCachedImageUrl(): String {
        return imageParam?.getImageCachePath() ?: ""
    }

    fun getUrl(): String {
        return imageParam?.imageUrl ?: ""
    }

    override fun onCancel() {
        val file = File(getCachedImageUrl())
        if (file.exists()) {
            file.delete()
        }
    }

    override fun onDestroy() {
        TileBitmapDrawable.clearCache()
        super.onDestroy()
    }

    // The cancellation matches the URL that was passed to load: originalUrl once downloadOriginal
    // has run, otherwise imageUrl. Live photos instead cancel the manager stored on the param in
    // loadData.
    override fun onDestroyView() {
        if (imageParam?.isLivePhoto == true) {
            imageParam?.downloadMultiManager?.cancel()
        } else if (imageParam?.isHttpImg == true) {
            if (!mOriginalMode) {
                OkHttpImageLoad.destroy(imageParam?.imageUrl, this)
            } else {
                OkHttpImageLoad.destroy(originalUrl, this)
            }
        }
        super.onDestroyView()
    }

    // Each ImageActionStateListener callback from here to onClick is passed to the listener given
    // to setListener; with no listener set, it does nothing, and onLongClick and onClick return
    // false.
    override fun openStart() {
        imageActionStateListener?.openStart()
    }

    override fun openEnd() {
        isOpenEnd = true
        loadData()
        imageActionStateListener?.openEnd()
    }

    // Cases are checked in order: a live photo wins over an HTTP image, and anything else is
    // treated as a path that setImage can show directly, with no download.
    private fun loadData() {
        if (isLoaded) return
        isLoaded = true
        imageParam?.let { imageParam ->
            when {
                imageParam.isLivePhoto -> {

                    // A live photo must have a livePhotoUrl, or this line throws.
                    val livePhotoUrl = imageParam.livePhotoUrl!!
                    // The live cache name comes from Utils.generate on the live URL and is set
                    // before the download starts.
                    imageParam.cacheLiveName = Utils.generate(livePhotoUrl)

                    val downloadMultiManager = DownloadMultiManager().apply {
                        loadMultiUrl(this@ImagesDetailFragment, imageParam.livePhotoId,
                                imageParam.imageUrl, livePhotoUrl)
                    }
                    // Stored on the param so that onDestroyView can cancel this download.
                    imageParam.downloadMultiManager = downloadMultiManager
                }
                imageParam.isHttpImg -> {
                    OkHttpImageLoad.load(imageParam.imageUrl, this)
                }
                else -> {
                    viewProgress?.visibility = View.GONE
                    imageDetailView?.setImage(imageParam.imageUrl)
                }
            }
        }
    }

    override fun closeStart() {
        imageActionStateListener?.closeStart()
    }

    override fun closeEnd() {
        imageActionStateListener?.closeEnd()
    }


    override fun pullRange(range: Float) {
        imageActionStateListener?.pullRange(range)
    }

    override fun pullCancel() {
        imageActionStateListener?.pullCancel()
    }


    override fun onLongClick(view: View): Boolean {
        return imageActionStateListener?.onLongClick(view) ?: false
    }

    override fun onClick(view: View): Boolean {
        return imageActionStateListener?.onClick(view) ?: false
    }

    fun startClose() {
        imageDetailView?.startCloseTrans()
    }

    fun setListener(listener: ImageActionStateListener) {
        this.imageActionStateListener = listener
    }

    fun setOnLongClickListener(onLongClickListener: View.OnLongClickListener?) {
        this.onLongClickListener = onLongClickListener
    }

    fun playGIf() {
        imageDetailView?.playGif()
    }

    fun pauseGif() {
        imageDetailView?.pauseGif()
    }

    // For example, after pause and then resume while visible, the GIF plays again; resuming a page
    // that is not visible only clears the flag.
    override fun onResume() {
        if (isPause) {
            if (userVisibleHint) imageDetailView?.playGif()
            isPause = false
        }
        super.onResume()
    }

    override fun onPause() {
        pauseGif()
        isPause = true
        super.onPause()
    }

    // When hidden, the page pauses both the GIF and the video. When shown, it logs event 5414 and
    // plays a live photo or GIF video if the view reports one.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!userVisibleHint) {
            imageDetailView?.pauseGif()
            imageDetailView?.pauseVideo()
        } else {
            WlogAgent.storeWLogForAct("5414", WlogAgent.getBaseExtString().toString())
            if (imageDetailView?.isLivePhoto() == true) {
                imageDetailView?.playLivePhoto()
            } else if (imageDetailView?.isGifVideo() == true) {
                imageDetailView?.playGifVideo()
            }
        }
    }

    // Picks the largest variant from ImageUrlWrapper and falls back to getUrl() when parsing
    // yields null. It points cacheImageName at that URL's generated name, so getCachedImageUrl now
    // names the original's file. The current load is detached before the original is requested. If
    // imageParam is null, the mode and URL are still set, but nothing is loaded.
    fun downloadOriginal() {
        val url = ImageUrlWrapper.parse(getUrl())?.largest ?: getUrl()
        originalUrl = url
        mOriginalMode = true
        imageParam?.let {
            it.cacheImageName = Utils.generate(url)
            OkHttpImageLoad.destroy(imageParam?.imageUrl, this)
            OkHttpImageLoad.load(originalUrl, this)
        }
    }

    companion object {
        /**
         * Only imageParam goes into the arguments. The video bundle and view reference live in
         * fields set here, so onViewCreated finishes the activity when the bundle field is empty.
         */
        fun newInstance(imageParam: ImageParam
                        , vellefenVideoBundle: VellefenVideoBundle): ImagesDetailFragment {
            val fragment = ImagesDetailFragment()
            val bundle = Bundle().apply {
                putString("imageParam", JsonUtil.getInstance().toJson(imageParam))
            }

            fragment.arguments = bundle
            fragment.vellefenVideoBundle = vellefenVideoBundle
            fragment.imageViewRef = imageParam.imageView
            return fragment
        }
    }
}
