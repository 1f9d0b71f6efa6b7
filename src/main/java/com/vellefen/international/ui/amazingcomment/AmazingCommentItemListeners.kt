package com.vellefen.international.ui.amazingcomment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.vellefen.international.api.LogAgent
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.api.likeComment
import com.vellefen.international.manager.UIManager
import com.vellefen.international.ui.amazingcomment.model.AmazingComment
import com.vellefen.international.ui.amazingcomment.model.CommentPic
import com.vellefen.international.utility.LogUtil

/** The like button's label: the count when there is one, else the button's name. */
private fun showAmazing(actionLike: TextView, actionHate: TextView, cmt: AmazingComment) {
    actionLike.text = if (cmt.amazingCount > 0) cmt.amazingCount.toString() else "神了"
    actionLike.isSelected = cmt.amazing
    actionHate.isSelected = cmt.hate
}

/** The copy of [cmt] with the viewer's "amazing" vote set to [amazing] (a vote takes back a dislike). */
private fun voted(cmt: AmazingComment, amazing: Boolean): AmazingComment {
    if (cmt.amazing == amazing) return cmt
    val count = (cmt.amazingCount + if (amazing) 1 else -1).coerceAtLeast(0)
    return cmt.copy(amazing = amazing, amazingCount = count, hate = if (amazing) false else cmt.hate)
        .also { it.decTextSapnned = cmt.decTextSapnned }
}

/**
 * Sends the vote change from [oldCmt] to [newCmt] (a comment like): the row and the list show it at
 * once; when the server refuses, both go back to [oldCmt] and the user is told.
 */
private fun sendVote(
    actionLike: TextView,
    actionHate: TextView,
    oldCmt: AmazingComment,
    newCmt: AmazingComment,
    action: String,
    commentUpdate: (oldCmt: AmazingComment, newCmt: AmazingComment, action: String) -> Unit
) {
    showAmazing(actionLike, actionHate, newCmt)
    commentUpdate(oldCmt, newCmt, action)
    LogAgent.actionAmazingEvent(newCmt, action)
    if (oldCmt.amazing == newCmt.amazing) return
    likeComment(newCmt.amazing, newCmt.commentId.toString())
        .compose(applyUIAsync())
        .subscribe({ ok ->
            if (!ok) undo(actionLike, actionHate, oldCmt, newCmt, action, commentUpdate)
        }, { e ->
            LogUtil.e(e)
            undo(actionLike, actionHate, oldCmt, newCmt, action, commentUpdate)
        })
}

private fun undo(
    actionLike: TextView,
    actionHate: TextView,
    oldCmt: AmazingComment,
    newCmt: AmazingComment,
    action: String,
    commentUpdate: (oldCmt: AmazingComment, newCmt: AmazingComment, action: String) -> Unit
) {
    showAmazing(actionLike, actionHate, oldCmt)
    commentUpdate(newCmt, oldCmt, action)
    UIManager.showSystemToast(R.string.process_fail)
}

/** "神了" tapped: the viewer's amazing vote (a comment like) flips ("niu" / "un_niu"). */
fun likeClickListener(
    actionLike: TextView,
    actionHate: TextView,
    comment: AmazingComment,
    commentUpdate: (oldCmt: AmazingComment, newCmt: AmazingComment, action: String) -> Unit
) {
    val newCmt = voted(comment, !comment.amazing)
    sendVote(actionLike, actionHate, comment, newCmt, if (newCmt.amazing) "niu" else "un_niu", commentUpdate)
}

/**
 * The dislike button tapped: the viewer's dislike flips ("hate" / "un_hate"); disliking takes back
 * an amazing vote. The dislike itself stays with the row's copy of the comment.
 */
fun hateClickListener(
    actionHate: TextView,
    actionLike: TextView,
    commentUpdate: (oldCmt: AmazingComment, newCmt: AmazingComment, action: String) -> Unit,
    comment: AmazingComment
) {
    val hate = !comment.hate
    val newCmt = (if (hate) voted(comment, false) else comment).copy(hate = hate)
        .also { it.decTextSapnned = comment.decTextSapnned }
    sendVote(actionLike, actionHate, comment, newCmt, if (hate) "hate" else "un_hate", commentUpdate)
}

/** The author's avatar (or name) tapped: the author's profile opens. */
fun avatarClickListener(comment: AmazingComment, view: View) {
    val author = comment.commentAuthor ?: return
    if (author.uid == 0L) return
    WIActions.openProfile(view.context, author.uid)
}

/** The comment's picture tapped: the image viewer opens on it, growing out of [picView]. */
fun picClickListener(picView: ImageView, picInfo: CommentPic) {
    val url = picInfo.url
    if (url.isNullOrEmpty()) return
    UIManager.getInstance().showImageWithCompat(picView, url, 0, true)
}
