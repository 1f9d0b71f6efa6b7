package com.vellefen.international.ui.smallvideo.comment

import com.vellefen.international.model.sina.Comment
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.vellefen.Account
import io.reactivex.Observable

/**
 * The comment sheet of a video (CommentBottomSheetFragment) and its presenter (SmallPresenter).
 */
interface CommentContract {

    /** Who comments (the account chosen at the bottom of the sheet) on whose post. */
    interface IPresenter {
        var cAccount: Account?

        /** The post's author: comments by them carry the author's badge. */
        val authorId: Long
    }

    interface ISmallPresenter : IPresenter {
        /** 0 = hot comments first, 1 = by time; kept as the app's comment order. */
        fun setCommentByHot(filterByHot: Int)

        fun removeComment(comment: Comment)

        /** Asks whether the current account may comment (with pictures) on the post. */
        fun getCommentAllowed()

        fun loadStatus(): Observable<Status>

        /** Starts loading the first page (isLoadNew) or the next one; false when a load is running. */
        fun loadData(isLoadNew: Boolean): Boolean
    }

    interface ISmallView {
        /** The presenter's comments after a page came in (isLoadNew: the first page). */
        fun showComment(comments: List<Comment>, isLoadNew: Boolean)
    }
}
