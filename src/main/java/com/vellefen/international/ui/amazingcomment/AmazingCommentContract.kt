package com.vellefen.international.ui.amazingcomment

import com.vellefen.international.flux.Events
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
    }

    interface IPresenter : BaseMvpPresenter<IView>, IStatusPresenter {
        val view: IView?
    }
}
