package com.vellefen.international.activity

import android.view.View
import com.qihuan.core.EasyDialog
import com.vellefen.international.flux.Func
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.sina.Comment
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.sina.User
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.UrlClickableSpan

/** A long press on the author bar at the top of a post: offers to mention the author. */
class TopUserLongClick(private val user: User, private val activity: SeaStatusDetailActivity) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        if (user.id == AccountsStore.getCurUserId()) return false
        UrlClickableSpan.showAtDialog(activity, user.name)
        return true
    }
}

/** The copy menu of a post: its only item copies the post's text. */
class CopyListCallback(private val status: Status?) : EasyDialog.ListCallback<String> {
    override fun onItemClick(dialog: EasyDialog?, itemView: View?, position: Int, item: String?) {
        val text = status?.text ?: return
        ActivityUtils.copyToClipboard(text)
    }
}

/** A comment's translation was hidden: the comment list is drawn again. */
class TranslateHideRunnable(private val activity: SeaStatusDetailActivity) : Runnable {
    override fun run() {
        activity.statusDetailAdapter.mCommentAdapter.notifyDataSetChanged()
    }
}

/** A comment's translation arrived: the comment list is drawn again (on the main thread). */
class TranslateFunc(private val activity: SeaStatusDetailActivity) : Func<Any>() {
    override fun run(t: Any?) {
        activity.runOnUiThread(TranslateHideRunnable(activity))
    }
}

/** A comment was deleted: it leaves the list and the post's comment count goes down by one. */
class DeleteCommentCallback(private val activity: SeaStatusDetailActivity, private val comment: Comment) : () -> Unit {
    override fun invoke() {
        activity.mPresenter.cCommentAction.comments.remove(comment)
        activity.statusDetailAdapter.mCommentAdapter.removeComment(comment)
        activity.mPresenter.cStatus?.let {
            it.comments_count = maxOf(0, it.comments_count - 1)
            activity.initCountTab(it.reposts_count, it.comments_count, it.attitudes_count)
        }
    }
}
