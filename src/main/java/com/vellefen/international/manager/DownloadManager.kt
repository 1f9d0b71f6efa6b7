/*
 * Downloads one URL to a file on a new thread for each startDownload call. Bytes are streamed into
 * path plus ".part", which is renamed over the target only after the whole body has arrived. Each
 * callback is posted to the main looper. The stopped flag and the current call are shared between
 * the download thread and stop(). enableCallback must come before startDownload, because post
 * silently drops events while no callback is set.
 */
package com.vellefen.international.manager

import android.os.Handler
import android.os.Looper
import com.vellefen.international.utility.LogUtil
import com.vellefen.international.utility.MyOkHttp
import okhttp3.Call
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Downloads a file over the app's http client into a part file, renamed when complete; the
 * callback hears progress and the end on the main thread.
 */
class DownloadManager : IDownloadManager {
    /** A callback that handles only what it overrides. */
    abstract class AbsDownloadCallback : IDownloadManager.IDownloadCallback {
        override fun success() {}
        override fun onProgress(currentProgress: Int) {}
        override fun onFail() {}
    }

    private val main = Handler(Looper.getMainLooper())
    private var callback: IDownloadManager.IDownloadCallback? = null
    @Volatile
    private var call: Call? = null
    @Volatile
    private var stopped = false

    override fun enableCallback(callback: IDownloadManager.IDownloadCallback): IDownloadManager {
        this.callback = callback
        return this
    }

    override fun startDownload(path: String, url: String?) {
        if (url.isNullOrEmpty()) {
            post { it.onFail() }
            return
        }
        stopped = false
        // stopped is cleared before the thread starts, so an earlier stop() does not abort this
        // new run.
        Thread({ download(path, url) }, "download").start()
    }

    private fun download(path: String, url: String) {
        val target = File(path)
        val part = File("$path.part")
        try {
            target.parentFile?.mkdirs()
            val c = MyOkHttp.generateOkHttpClient(false, true).newCall(Request.Builder().url(url).build())
            // The call is kept so stop() can cancel it. Cancelling makes the blocking execute or
            // read throw an IOException, which is caught below.
            call = c
            c.execute().use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) throw IOException("HTTP " + response.code())
                val total = body.contentLength()
                var done = 0L
                var lastPercent = -1
                body.byteStream().use { input ->
                    part.outputStream().use { out ->
                        val buf = ByteArray(16 * 1024)
                        while (true) {
                            // Returning here closes the streams and skips both the rename and
                            // every callback.
                            if (stopped) return
                            val n = input.read(buf)
                            if (n < 0) break
                            out.write(buf, 0, n)
                            done += n
                            // contentLength is -1 when the size is unknown, and then no progress
                            // is reported. For example, with total 1,000,000 and done 16,384,
                            // percent is 1, and it is posted only when it changes.
                            if (total > 0) {
                                val percent = (done * 100 / total).toInt()
                                if (percent != lastPercent) {
                                    lastPercent = percent
                                    post { it.onProgress(percent) }
                                }
                            }
                        }
                    }
                }
            }
            if (stopped) return
            // The old target is removed first so the rename has no existing file in its way.
            target.delete()
            if (!part.renameTo(target)) throw IOException("cannot move $part")
            post { it.success() }
        } catch (e: IOException) {
            LogUtil.e(e)
            part.delete()
            // A cancel from stop() also lands here, and the stopped check keeps it from reporting
            // onFail.
            if (!stopped) post { it.onFail() }
        }
    }

    override fun stop() {
        stopped = true
        call?.cancel()
    }

    private fun post(block: (IDownloadManager.IDownloadCallback) -> Unit) {
        val cb = callback ?: return
        // stopped is read again when the block runs on the main thread, so events queued before
        // stop() are dropped too.
        main.post { if (!stopped) block(cb) }
    }
}
