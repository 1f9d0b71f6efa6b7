/*
 * Queues a video download through the system DownloadManager. Each constructor derives a status id
 * and a display name from a different source. download checks for Wi-Fi first. On Wi-Fi it asks
 * for storage permission and then calls doDownload, with a warning message if the network is
 * metered. Off Wi-Fi it shows a dialog that, if accepted, allows mobile data too and then asks for
 * the same permission. doDownload rejects unusable input, builds and enqueues the request, shows a
 * toast and records analytics and a log entry. wifiType is the only state shared between the
 * dialog and the request.
 */
package com.vellefen.international.video

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment

import com.lib.weico.analysis.Analysis
import com.lib.weico.analysis.AnalysisEntity
import com.lib.vellefen.wlog.WlogAgent
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.zalsabex.loader.OnSkinDialogShowListener
import com.vellefen.international.data.VideoModalOTO
import com.vellefen.international.fragment.RequestStorePermissionFragment
import com.vellefen.international.manager.UIManager
import com.vellefen.international.model.sina.Status
import com.vellefen.international.utility.StringUtil
import java.util.Locale

class VideoDownload {

    private val context: Context
    private val downUrl: String?
    private var statusId: Long = 0
    private var downloadName: String = ""
    /**
     * Passed to setAllowedNetworkTypes. It stays Wi-Fi-only unless the dialog adds
     * NETWORK_MOBILE.
     */
    private var wifiType: Int = 2 // DownloadManager.Request.NETWORK_WIFI
    private var broadcastReceiver: BroadcastReceiver? = null

    constructor(context: Context, videoModalOTO: VideoModalOTO?, downUrl: String?) {
        this.context = context
        this.downUrl = downUrl

        // A null model, a null id or a non-numeric id string gives 0. A null summary leaves the
        // name empty.
        statusId = videoModalOTO?.statusId?.toLongOrNull()?: 0L
        downloadName = videoModalOTO?.videoInfo?.summary.orEmpty()
    }

    constructor(context: Context, cStatus: Status?, downUrl: String?) {
        this.context = context
        this.downUrl = downUrl

        statusId = cStatus?.id ?: 0
        // Prefers content2, then content1. Example: content2 "" and content1 "Clip" give "Clip".
        // When both are empty or page_info is null, the current time in milliseconds becomes the
        // name.
        downloadName = cStatus?.page_info?.let {
            when {
                !it.content2.isNullOrEmpty() -> it.content2
                !it.content1.isNullOrEmpty() -> it.content1
                else -> null
            }
        } ?: System.currentTimeMillis().toString()
    }

    constructor(context: Context, id: Long?, downUrl: String?) {
        this.context = context
        this.downUrl = downUrl
        // A null id falls back to the current time in milliseconds, and the name is that number's
        // decimal string.
        statusId = id ?: System.currentTimeMillis()
        downloadName = statusId.toString()
    }


    /**
     * If no activity can be found from the context, nothing happens. A denied permission shows the
     * download_fail toast.
     */
    fun download() {
        val hasWifi = fm.jiecao.jcvideoplayer_lib.JCUtils.isWifiConnected(context)
        if (hasWifi) {
            val activity = JCUtils.getAppCompActivity(context)
            activity?.let {
                RequestStorePermissionFragment().apply {
                    callback = { result ->
                        if (result) {
                            val cm = this@VideoDownload.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                            if (cm?.isActiveNetworkMetered == true) {
                                val msg = this@VideoDownload.context.getString(R.string.network_metered)
                                doDownload(msg)
                            } else {
                                doDownload()
                            }
                        } else {
                            UIManager.showToast(R.string.download_fail)
                        }
                    }
                }.requestPermission(it)
            }
        } else {
            showWifiDialog()
        }
    }

    private fun showWifiDialog() {
        EasyDialog.Builder(UIManager.getInstance().theTopActivity() as Context)
                .content(R.string.tips_not_download)
                .positiveText(R.string.tips_not_download_confirm)
                .onPositive(EasyDialog.SingleButtonCallback { dialog, which ->
                    dialog.dismiss()
                    // Sets both network bits, so the request may use mobile data. The field keeps
                    // this value, so later downloads on this instance also allow mobile data.
                    wifiType = DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI
                    JCUtils.getAppCompActivity(this@VideoDownload.context)?.let {
                        RequestStorePermissionFragment().apply {
                            callback = { result ->
                                if (result) {
                                    doDownload()
                                } else {
                                    UIManager.showToast(R.string.download_fail)
                                }
                            }
                        }.requestPermission(it)
                    } })
                .negativeText(R.string.tips_not_download_cancel)
                .onNegative(EasyDialog.SingleButtonCallback { dialog, _ -> dialog.dismiss() })
                .showListener(OnSkinDialogShowListener())
                .show()
    }

    /**
     * The default message is read from resources at each call that omits it.
     */
    private fun doDownload(msg: String = context.getString(R.string.start_download)) {
        if (StringUtil.isEmpty(downloadName) || downUrl == null) {
            return
        }
        downUrl?.let {
            // A case-insensitive match, so ".M3U8" is rejected too. An HLS playlist is not a
            // single file, so it is refused with an error toast.
            if (it.contains(".m3u8", true)) {
                UIManager.showSystemToast(context.resources.getString(R.string.error_download))
                return
            }
        }
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val id = statusId
        val request = DownloadManager.Request(Uri.parse(downUrl)).apply {
            if (Build.FINGERPRINT.lowercase(Locale.getDefault()).contains("huawei"))
                // Example: id 42 saves to DCIM/Camera/42_weibo.mp4 when the build fingerprint
                // contains the checked string, and to Movies/weibocare_video/42_weibo.mp4
                // otherwise.
                setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, "Camera/" + id + "_" + "weibo.mp4")
            else
                setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, "/weibocare_video/" + id + "_" + "weibo.mp4")
            // Example: name "Clip" and id 42 give the title "Clip_42__weibo.mp4".
            setTitle(downloadName + "_" + id + "__weibo.mp4")
            setDescription(context.getString(R.string.start_download))
            //设置允许使用的网络类型
            setAllowedNetworkTypes(wifiType)
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // Roaming is allowed only when the mobile bit is set. The default value 2 has no
            // mobile bit, so the call is skipped. After the dialog sets the value to 3, it is
            // made.
            if ((wifiType and DownloadManager.Request.NETWORK_MOBILE) != 0) {
                setAllowedOverRoaming(true)
            }
        }

        // The toast, analytics count and log entry are sent right after queuing, without waiting
        // for the download to finish.
        manager.enqueue(request)

        UIManager.showSystemToast(msg)

        Analysis.getInstance().record(
                AnalysisEntity()
                        .setAction("down_video")
                        .setCount("1")
        )
        // The log text is the base extra string followed by "status_id:<id>|", for example
        // "status_id:42|".
        WlogAgent.storeWLogForAct("5403", WlogAgent.getBaseExtString().apply {
            append("status_id:")
            append(id)
            append("|")

        }.toString())
    }

}
