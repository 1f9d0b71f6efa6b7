/*
 * Turns a choice in the accessibility options dialog for one comment into an action, keyed on the
 * menu entry's type. Liking and replying click the comment row's own views through the ViewHolder,
 * so they behave as a tap on that row would. Reposting builds the compose screen's input from the
 * activity's presenter, while copying and reporting need only the comment. Only the close entry
 * dismisses the dialog.
 */
package com.vellefen.international.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.lib.weico.WIActions
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.vellefen.international.activity.compose.SeaComposeActivity
import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.api.reportCommentRepost
import com.vellefen.international.model.AssDialogAdapter
import com.vellefen.international.model.sina.Comment
import com.vellefen.international.utility.AccessibilityHelper
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.isNotLogin
import com.vellefen.international.view.popwindow.TLMorePopupMenu

class AccessibilityCommentMenuListener(
    private val viewHolder: ViewHolder,
    private val comment: Comment,
    private val activity: SeaStatusDetailActivity
) : EasyDialog.ListCallback<AssDialogAdapter.Data> {

    override fun onItemClick(
        dialog: EasyDialog,
        view: View,
        i: Int,
        data: AssDialogAdapter.Data
    ) {
        when (data.type) {
            TLMorePopupMenu.TYPE.TEAM1 -> {
                viewHolder.get<View>(R.id.detail_item_comment_icon).callOnClick()
                // The toast is chosen from the entry's title, not from the result of the click: a
                // title containing 取消 marks the unlike entry.
                if (data.title.contains("取消")) {
                    AccessibilityHelper.showAccessibilityToast("取消点赞成功")
                } else {
                    AccessibilityHelper.showAccessibilityToast("点赞成功")
                }
            }
            TLMorePopupMenu.TYPE.TEAM2 -> {
                ActivityUtils.copyToClipboard(comment.text)
            }
            TLMorePopupMenu.TYPE.TEAM3 -> {
                // Returns before any status state is touched when isNotLogin returns true.
                if (isNotLogin(activity.me, Res.getString(R.string.first_repost_text))) return
                val intent = Intent(activity, SeaComposeActivity::class.java)
                // The comment sits on the shared status only long enough to be serialized into the
                // extra, and is cleared right after so the status is not left carrying it. With no
                // status, the extra is null.
                activity.mPresenter.cStatus?.repostComment = comment
                intent.putExtra("status", activity.mPresenter.cStatus?.toJson())
                activity.mPresenter.cStatus?.repostComment = null
                WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP)
                reportCommentRepost(comment, activity.mPresenter.cStatus)
            }
            TLMorePopupMenu.TYPE.TEAM4 -> {
                viewHolder.get<LinearLayout>(R.id.detail_item_reply_content).callOnClick()
            }
            TLMorePopupMenu.TYPE.TEAM5 -> {
                ActivityUtils.report(activity.me, comment.id, 2)
            }
            TLMorePopupMenu.TYPE.TEAM11 -> {//关闭无障碍弹窗
                dialog.dismiss()
            }

            else -> {}
        }
    }
}
