/*
 * Handles a tap on a status by logging a click event for it and then opening the expression dialog
 * with the presenter's comment permissions and account. When the dialog is null, only the log is
 * recorded.
 */
package com.vellefen.international.activity

import android.view.View
import com.vellefen.international.model.sina.Status
import com.vellefen.international.util.UVEAd

class StatusViewClickAction(
    private val status: Status,
    private val activity: SeaStatusDetailActivity
) : (View) -> Unit {

    override fun invoke(p1: View) {
        UVEAd.clickEventLog(status, 14000005)
        activity.sendExpressionDialog?.show(
            activity.mPresenter.cAllowComment,
            activity.mPresenter.cAllowPicComment,
            activity.mPresenter.comment_privilege,
            activity.mPresenter.cAccount
        )
    }
}
