/*
 * Holds one image entry's URL and media variants, and works out which cached file to show for it.
 * Construction strips live-photo and gif-video parts from imageUrl with parseLivePhoto and
 * parseGifVideo, keeping their URL and id. runParse then replaces imageUrl with a size variant
 * from ImageUrlWrapper and picks cacheImageName, preferring a larger copy that is already cached.
 * instanceImageConfig lazily builds one ImageConfig and passes the click transition flag only on
 * its first call after construction.
 */
package com.talrafen

import android.widget.ImageView
import com.lib.weico.ImageUrlWrapper
import com.vellefen.international.WApplication
import com.vellefen.international.activity.v4.FileUtil
import com.vellefen.international.manager.DataCache.DataCache
import com.vellefen.international.manager.DownloadMultiManager
import com.vellefen.international.utility.BitmapUtil
import com.vellefen.international.utility.GlideHelper
import com.vellefen.international.utility.parseGifVideo
import com.vellefen.international.utility.parseLivePhoto
import com.vellefen.international.utility.Utils
import java.io.File
import java.lang.ref.WeakReference

class ImageParam(var imageUrl: String, val index: Int = 0, private val isClickIndex: Boolean = false,
                 val timelineDisplayUrl: String? = null) {
    /**
     * Needs both the URL and the id, which init sets together from parseLivePhoto.
     */
    val isLivePhoto: Boolean
        get() = livePhotoId != null && livePhotoUrl != null
    var livePhotoUrl: String? = null
    var livePhotoId: String? = null
    val isVideo: Boolean
        get() = !videoUrl.isNullOrBlank() || imageUrl.endsWith(".mp4")
    val isGif: Boolean
        get() = Utils.isGif(imageUrl)
    var videoUrl: String? = null
    var videoSize: Pair<Int, Int>? = null
    var cacheImageName: String? = null
        get() = field

    /**
     * 实况照片
     */
    var cacheLiveName: String? = null

    /**
     * gif小视频
     */
    val isGifVideo: Boolean
        get() = gifVideoUrl != null && gitVideoId != null
    var gifVideoUrl: String? = null
    var gitVideoId: String? = null

    /**
     * 是否是http开头的图片url
     */
    val isHttpImg: Boolean
        get() = imageUrl.startsWith("http")
    @Transient
    var imageView: WeakReference<ImageView>? = null
    @Transient
    var imageConfig: ImageConfig? = null
    var cacheStatusId: Long? = null
    var transOpenWithBg = false
    var scaleType: ScaleType? = null
    var imageCount = 0
    @Transient
    var downloadMultiManager: DownloadMultiManager? = null

    var isFirstInitConfig = false
    /**
     * A non-http imageUrl is used directly as the video path; otherwise videoUrl is used, falling
     * back to an empty string.
     */
    val videoPath: String
        get() = if (isHttpImg.not())
            imageUrl
        else videoUrl ?: ""

    /**
     * Reads imageCount and the gif-video fields, so it must run after init and after imageCount is
     * set; it rewrites imageUrl, which changes isGif and isHttpImg.
     */
    fun runParse() {
        var normalUrl: String? = null
        val t = ImageUrlWrapper.parse(imageUrl)
        // Gif-video entries keep their URL as it stands.
        if (t != null && !isGifVideo) {
            if (imageCount == 1) {
                //单图的时候不需要考虑网络状态
                imageUrl = t.largest
            } else {
                /**
                 * 如果是gif的则使用首屏的大图
                 */
                imageUrl = if (isGif)
                    t.largest
                else {
                    if (WApplication.isIsWiFiUsed) t.original
                    else t.original
                }
            }
            // The largest variant is kept so its cached copy can be reused below.
            normalUrl = t.largest
        }
        if (isHttpImg) {
            cacheImageName = Utils.generate(imageUrl)
            // Gifs that are not gif-video keep the name of their chosen URL.
            if (normalUrl != null && (!Utils.isGif(imageUrl) || isGifVideo)) {

                //非gif才需要考虑换大图的的问题
                val tempCacheName = Utils.generate(normalUrl)
                if (FileUtil.exist("${DataCache.imageCacheUrl}/$tempCacheName")) {
                    cacheImageName = tempCacheName
                }
            }
        } else {
            // Non-http URLs act as their own cache name, and hasCache treats them as always
            // present.
            cacheImageName = imageUrl
        }
    }

    /**
     * A file Glide has already cached wins; otherwise the path uses cacheImageName, which is still
     * null before runParse.
     */
    fun getImageCachePath(): String? {
        GlideHelper.getFileByUrlIfExist(imageUrl).let {
            return if (it.isNullOrBlank()) "${DataCache.imageCacheUrl}/$cacheImageName"
            else it
        }
    }

    val liveCachePath: String?
        get() = if (cacheLiveName == null) null
        else "${DataCache.imageCacheUrl}/$cacheLiveName"

    /**
     * Live-photo parsing runs first, so the gif-video parser sees the already stripped URL.
     */
    init {
        parseLivePhoto(imageUrl)?.let {
            livePhotoUrl = it.first
            livePhotoId = it.second
            imageUrl = it.third
        }
        parseGifVideo(imageUrl)?.let {
            gifVideoUrl = it.first
            gitVideoId = it.second
            imageUrl = it.third
        }

        // Runs after the false initializer of isFirstInitConfig, so every new instance starts with
        // true.
        isFirstInitConfig = true
    }

    /**
     * Returns isClickIndex once, then false on every later call, so the open transition plays only
     * once.
     */
    private fun getNeedTransFlag() =
            if (isFirstInitConfig) {
                isFirstInitConfig = false
                isClickIndex
            } else false

    fun instanceImageConfig(): ImageConfig {

        if (imageConfig == null) {
            // For the clicked entry, the cached timeline image is passed to ImageConfig as a path.
            val psPath = if (isClickIndex && !timelineDisplayUrl.isNullOrEmpty()) {
                GlideHelper.getFileByUrlIfExist(timelineDisplayUrl)
            } else ""
            // The weak reference may already be cleared, in which case null is passed.
            imageConfig = ImageConfig.newInstance(imageView?.get(), psPath)
        }
        // Runs on every call, including calls that reuse the existing config.
        imageConfig?.needTransOpen = getNeedTransFlag()
        imageConfig?.transOpenWithBg = transOpenWithBg
        scaleType?.let {
            imageConfig?.scaleType = it
        }
        return imageConfig!!
    }

    /**
     * Before any config exists, isClickIndex is used instead.
     */
    val isNeedTrans: Boolean
        get() = imageConfig?.needTransOpen ?: isClickIndex


    /**
     * An http image counts as cached only if its file exists and BitmapUtil reports a positive
     * size for it.
     */
    fun hasCache(): Boolean {
        if (!isHttpImg) return true
        if (cacheImageName.isNullOrBlank()) return false
        val file = "${DataCache.imageCacheUrl}/${cacheImageName}"
        return File(file).let {
            if (it.exists())
                BitmapUtil.getMaxSizeOfBitMap(file) > 0
            else false
        }
    }

}
