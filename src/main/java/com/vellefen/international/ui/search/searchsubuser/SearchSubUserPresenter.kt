/*
 * Holds only the attached view. attachView sets it, detachView clears it, and the private setter
 * keeps any other code from changing it.
 */
package com.vellefen.international.ui.search.searchsubuser

class SearchSubUserPresenter : SearchSubUserContract.IPresenter {
    override var view: SearchSubUserContract.IView? = null
        private set

    override fun attachView(view: SearchSubUserContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }
}
