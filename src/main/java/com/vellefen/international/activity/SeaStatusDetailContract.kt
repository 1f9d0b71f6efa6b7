/*
 * Groups the three interfaces of the status detail screen. They cover a source for the status and
 * its id, the calls that update what the screen shows, and the calls that comment list rows make
 * back into the screen. The screen shows the status, its comment, repost and like lists, the
 * counts, and the outcomes of deleting and favoriting.
 */
package com.vellefen.international.activity

import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.model.sina.Comment
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.sina.User

class SeaStatusDetailContract {
    interface ISeaStatusData {
        fun getDataId(): String?
        /**
         * Both are nullable: callers must handle a status that is not loaded yet.
         */
        fun getStatus(): Status?
    }

    /**
     * Each method is handed finished data or an outcome to show, and none returns a value, so the
     * screen reports nothing back through this interface.
     */
    interface SeaStatusDetailView {

        fun initStatusView(status: Status, update: Boolean = false);

        fun prepareData(cStatus: Status, cStatusId: Long);

        fun setCmtFootText(text: String)

        fun setEnableRefresh(enable: Boolean)

        fun setQuickShowComment(cAllowPicComment: Boolean)

        fun setCommentData(comments: List<Comment>, loadType: Int, fixPos: Int, hasMore: Boolean, headerText: String)

        fun setCommentMore(haseMore: Boolean)

        fun initCountTab(repostCount: Int, commentCount: Int, attiCount: Int)

        fun cmtScrollToTop()

        fun setTranslateView(cStatus: Status)


        fun setDeleteFail()

        fun setDeleteSuccess(cIndex: Int, cStatusId: Long)

        fun favorSuccess()

        fun favorFail()

        fun scrollToComment()

        fun updateLikeView(like: Boolean)

        fun setLikeData(likes: ArrayList<User>)

        fun setRepostData(reposts: java.util.ArrayList<Status>, hasMore: Boolean)

        fun setRepostMore(haseMore: Boolean)

        fun weiboBlocked();
    }

    interface SeaStatusDetailForAdapter {
        fun loadCmtCenter()

        fun toHotCmt(comment: Comment)

        fun toFloorCmt(rootComment: Comment, rootCmtId: Long, childCmtId: Long)

        fun toHotRepost()

        fun cmtFilterChange(filterByHot: Boolean)

        fun replayComment(comment: Comment)

        /**
         * Unlike showCommentOptions, this also takes the row's ViewHolder, which a handler such as
         * AccessibilityCommentMenuListener needs in order to click that row's views.
         */
        fun showCommentOptionsForAccessibility(comment: Comment, position: Int, viewHolder: ViewHolder)

        fun showCommentOptions(comment:Comment, position:Int)

        fun showAddDiyOptions(comment: Comment, position: Int)

    }

}
