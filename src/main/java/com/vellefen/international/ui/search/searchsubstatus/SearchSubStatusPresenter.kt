/*
 * Passes every IStatusPresenter member through to the instance it is given and keeps only the
 * attached view itself. The private setter means only attachView and detachView change the view.
 */
package com.vellefen.international.ui.search.searchsubstatus

import com.vellefen.international.util.IStatusPresenter

class SearchSubStatusPresenter(statusPresenter: IStatusPresenter) : SearchSubStatusContract.IPresenter,
    IStatusPresenter by statusPresenter {

    override var view: SearchSubStatusContract.IView? = null
        private set

    override fun attachView(view: SearchSubStatusContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }
}
