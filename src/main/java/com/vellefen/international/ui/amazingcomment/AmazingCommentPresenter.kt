package com.vellefen.international.ui.amazingcomment

import com.vellefen.international.util.IStatusPresenter

class AmazingCommentPresenter(statusPresenter: IStatusPresenter) : AmazingCommentContract.IPresenter,
    IStatusPresenter by statusPresenter {

    override var view: AmazingCommentContract.IView? = null
        private set

    override fun attachView(view: AmazingCommentContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }
}
