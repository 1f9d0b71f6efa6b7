package com.vellefen.international.ui.commentsendactivity

import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView

/**
 * The comment composer of the short-video comment sheet (CommentSendActivityActivity).
 */
interface CommentSendActivityContract {
    interface IView : BaseMvpView

    interface IPresenter : BaseMvpPresenter<IView> {
        val view: IView?
    }
}
