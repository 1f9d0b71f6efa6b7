/*
 * Handles the end of an image download started from the status detail screen. On success it
 * confirms with a toast, adds the URL to FireController's hot list and refreshes the expression
 * dialog; cancel, error and progress are ignored.
 */
package com.vellefen.international.activity

import com.sina.weibocare.R
import com.vellefen.international.manager.UIManager
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.imageload.OkHttpImageLoad
import com.vellefen.international.view.controller.FireController

class DiyOptionDownloadListener(
    private val destUrl: String,
    private val activity: SeaStatusDetailActivity
) : OkHttpImageLoad.ImageDownLoadListener {


    override fun onSuccess() {
        // Checks only the type of the top activity, so any detail screen on top qualifies.
        if (UIManager.getInstance().theTopActivity() is SeaStatusDetailActivity) {
            UIManager.showSystemToast(Res.getString(R.string.fav_succeed))
            FireController.getInstance().addHot(destUrl)
            activity.sendExpressionDialog?.insertFirePic("")
        }
    }

    override fun onCancel() {

    }

    override fun onError(throwable: Throwable?) {

    }

    override fun inProgress(v: Float, l: Long) {

    }

}
