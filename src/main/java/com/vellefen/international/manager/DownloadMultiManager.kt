package com.vellefen.international.manager

import com.vellefen.international.utility.imageload.OkHttpImageLoad

/**
 * Downloads the files one picture needs together (a live photo: its still and its video) into the
 * image cache, reporting to one listener as if they were one download: progress over all of them,
 * success once every file is in, the first error otherwise. Cancelling stops what is still loading.
 */
class DownloadMultiManager {

    private val pending = LinkedHashMap<String, OkHttpImageLoad.ImageDownLoadListener>()
    private val progress = HashMap<String, Float>()
    private var finished = false

    /** Starts the downloads of urls for the picture id (a live photo's id), reporting to listener. */
    fun loadMultiUrl(listener: OkHttpImageLoad.ImageDownLoadListener, id: String?, vararg urls: String) {
        cancel()
        progress.clear()
        finished = false
        val distinct = urls.filter { it.isNotEmpty() }.distinct()
        if (distinct.isEmpty()) {
            listener.onError(IllegalArgumentException("nothing to download for $id"))
            return
        }
        distinct.forEach { url ->
            val one = object : OkHttpImageLoad.ImageDownLoadListener {
                override fun inProgress(progressValue: Float, total: Long) {
                    if (finished) return
                    progress[url] = progressValue
                    listener.inProgress(progress.values.sum() / distinct.size, total)
                }

                override fun onSuccess() {
                    if (finished) return
                    pending.remove(url)
                    progress[url] = 1f
                    if (pending.isEmpty()) {
                        finished = true
                        listener.onSuccess()
                    }
                }

                override fun onError(e: Throwable?) {
                    if (finished) return
                    finished = true
                    pending.remove(url)
                    cancel()
                    listener.onError(e)
                }

                override fun onCancel() {
                    if (finished) return
                    finished = true
                    listener.onCancel()
                }
            }
            pending[url] = one
            progress[url] = 0f
        }
        pending.toMap().forEach { (url, one) -> OkHttpImageLoad.load(url, one) }
    }

    fun cancel() {
        val loading = pending.toMap()
        pending.clear()
        loading.forEach { (url, one) -> OkHttpImageLoad.destroy(url, one) }
    }
}
