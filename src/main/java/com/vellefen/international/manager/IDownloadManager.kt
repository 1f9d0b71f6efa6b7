package com.vellefen.international.manager

/** Downloads one file, reporting progress and the end to a callback. */
interface IDownloadManager : IVellefenManager {
    interface IDownloadCallback {
        fun success()

        /** Percent done, 0–100. */
        fun onProgress(currentProgress: Int)

        fun onFail()
    }

    fun enableCallback(callback: IDownloadCallback): IDownloadManager

    /** Starts downloading url into the file at path (replacing it when done). */
    fun startDownload(path: String, url: String?)

    /** Stops the download; the callback hears nothing more. */
    fun stop()
}
