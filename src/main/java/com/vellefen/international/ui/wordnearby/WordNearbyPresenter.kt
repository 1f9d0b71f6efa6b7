/*
 * Holds the attached view from attachView until detachView; callers outside the class can read it
 * but not set it.
 */
package com.vellefen.international.ui.wordnearby

class WordNearbyPresenter : WordNearbyContract.IPresenter {
    override var view: WordNearbyContract.IView? = null
        private set

    override fun attachView(view: WordNearbyContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }
}
