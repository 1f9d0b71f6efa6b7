/*
 * Keeps the composer's attached view and nothing else; attach sets it and detach clears it.
 */
package com.vellefen.international.ui.commentsendactivity

class CommentSendActivityPresenter : CommentSendActivityContract.IPresenter {
    override var view: CommentSendActivityContract.IView? = null
        private set

    override fun attachView(view: CommentSendActivityContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }
}
