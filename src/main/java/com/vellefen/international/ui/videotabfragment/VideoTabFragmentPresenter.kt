/*
 * Only records the view between attachView and detachView; it loads nothing, and view is null when
 * detached.
 */
package com.vellefen.international.ui.videotabfragment

class VideoTabFragmentPresenter : VideoTabFragmentContract.IPresenter {
    override var view: VideoTabFragmentContract.IView? = null
        private set

    override fun attachView(view: VideoTabFragmentContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }
}
