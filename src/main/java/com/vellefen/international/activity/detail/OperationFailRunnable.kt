/*
 * Shows a fixed operation-failed toast, then dismisses the progress dialog of the given
 * ProfileDetailActivity.
 */
package com.vellefen.international.activity.detail

import com.sina.weibocare.R
import com.vellefen.international.manager.UIManager
import com.vellefen.international.utility.Res

internal class OperationFailRunnable(val activity: ProfileDetailActivity) : Runnable {
    override fun run() {
        UIManager.showSystemToast(Res.getString(R.string.operation_fail))
        activity.progress.dismiss()
    }
}
