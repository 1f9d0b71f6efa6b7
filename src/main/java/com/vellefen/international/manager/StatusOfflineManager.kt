package com.vellefen.international.manager

import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.Utils
import java.io.File

/** Where posts' media are kept for watching offline. */
object StatusOfflineManager {
    /** The folder of offline videos. */
    @JvmStatic
    val videoCacheDir: String = Constant.SD_CACHE_PATH + File.separator + "offline_video"

    /** The file a video (by id) is kept in for watching offline. */
    @JvmStatic
    fun generateVideoCachePath(videoId: String): String = videoCacheDir + File.separator + Utils.md5Hex(videoId) + ".mp4"

    /**
     * Saves all pictures of a post (its repost's when it has none of its own) to the album:
     * [counts] gets "total" at once and "failDownload" at the end; the Observable (null when there
     * is nothing to save) emits how many are done after each picture, and [progress] hears the same
     * (done, total) as it goes, on the main thread. A picture that fails is counted and skipped.
     */
    private val main = android.os.Handler(android.os.Looper.getMainLooper())

    @JvmStatic
    fun downloadAll(
        status: com.vellefen.international.model.sina.Status?,
        counts: MutableMap<String, Int>,
        progress: (Int, Int) -> Unit
    ): io.reactivex.Observable<Int>? {
        val own = status?.thePic_urls.orEmpty()
        val urls = if (own.isNotEmpty()) own else status?.retweeted_status?.thePic_urls.orEmpty()
        if (urls.isEmpty()) return null
        counts["total"] = urls.size
        return io.reactivex.Observable.create<Int> { emitter ->
            var done = 0
            var failed = 0
            val client = com.vellefen.international.utility.MyOkHttp.generateOkHttpClient()
            for (url in urls) {
                if (emitter.isDisposed) return@create
                val saved = try {
                    val tmp = File.createTempFile("save_", if (Utils.isGif(url)) ".gif" else ".jpg",
                        com.vellefen.international.WApplication.cContext.cacheDir)
                    try {
                        client.newCall(okhttp3.Request.Builder().url(url).build()).execute().use { response ->
                            val body = response.body()
                            if (!response.isSuccessful || body == null) throw java.io.IOException("HTTP " + response.code())
                            tmp.outputStream().use { body.byteStream().copyTo(it) }
                        }
                        val path = Utils.copyAndNotify(tmp.path, Utils.isGif(url))
                        path != null
                    } finally {
                        tmp.delete()
                    }
                } catch (e: Exception) {
                    false
                }
                if (!saved) failed++
                done++
                val now = done
                main.post { progress(now, urls.size) }
                emitter.onNext(done)
            }
            counts["failDownload"] = failed
            emitter.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }
}
