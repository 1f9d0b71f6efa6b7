/*
 * Records the view between attachView and detachView and nothing more; view is null otherwise.
 */
package com.vellefen.international.ui.worddetail

class WordDetailPresenter : WordDetailContract.IPresenter {
    override var view: WordDetailContract.IView? = null
        private set

    override fun attachView(view: WordDetailContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }
}
