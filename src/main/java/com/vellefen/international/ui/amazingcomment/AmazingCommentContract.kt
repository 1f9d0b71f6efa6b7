package com.vellefen.international.ui.amazingcomment

import com.vellefen.international.flux.Events
import com.vellefen.international.flux.model.DiscoveryExt
import com.vellefen.international.model.sina.Status
import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView
import com.vellefen.international.util.IStatusPresenter

/**
 * The best-comments page of discovery (AmazingCommentFragment): posts with their best comment.
 */
interface AmazingCommentContract {
    interface IView : BaseMvpView {
        fun showData(event: Events.CommonLoadEvent<Status>)

        /** The first page brought the tabs and the tip ([IPresenter.ext]). */
        fun updateHeader()
    }

    interface IPresenter : BaseMvpPresenter<IView>, IStatusPresenter {
        val view: IView?

        /** The tab shown: AmazingCommentHeader.key_amazing_comments (most voted), _newer or _mine. */
        var type: String

        /** The tabs and the tip of the last first page; null before it came. */
        val ext: DiscoveryExt?

        fun loadNew()

        fun loadMore()
    }
}
