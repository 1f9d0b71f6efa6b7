/*
 * Holds the one view between attachView and detachView and does nothing else; view is null outside
 * that span.
 */
package com.vellefen.international.ui.videohistory

class VideoHistoryPresenter : VideoHistoryContract.IPresenter {
    override var view: VideoHistoryContract.IView? = null
        private set

    override fun attachView(view: VideoHistoryContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }
}
