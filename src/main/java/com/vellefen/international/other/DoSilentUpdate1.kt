package com.vellefen.international.other

import com.vellefen.international.flux.Events
import com.vellefen.international.flux.model.UpdateConfig
import com.vellefen.international.manager.IDownloadManager
import com.vellefen.international.utility.LogUtil
import de.greenrobot.event.EventBus

/**
 * End of a silent update download: once the package is there (and checks out) the update is
 * offered as already downloaded; a failed download is only logged, the next start tries again.
 */
internal class DoSilentUpdate1(private val update: UpdateConfig) : IDownloadManager.IDownloadCallback {
    override fun success() {
        EventBus.getDefault().postSticky(Events.OpenAppEvent(update, UpdateDownloadManager.checkApkExist(update)))
    }

    override fun onProgress(currentProgress: Int) {
        LogUtil.d("update download $currentProgress%")
    }

    override fun onFail() {
        LogUtil.d("update download failed")
    }
}
