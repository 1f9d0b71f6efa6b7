/*
 * Records the view between attachView and detachView, nothing more; view reads null once detached.
 */
package com.vellefen.international.ui.wordhot

class WordHotPresenter : WordHotContract.IPresenter {
    override var view: WordHotContract.IView? = null
        private set

    override fun attachView(view: WordHotContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }
}
