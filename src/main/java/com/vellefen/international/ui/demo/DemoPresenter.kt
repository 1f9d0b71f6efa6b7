/*
 * Holds whatever view attached, as a plain BaseMvpView, until detachView clears it.
 */
package com.vellefen.international.ui.demo

import com.vellefen.international.ui.BaseMvpView

class DemoPresenter : DemoContract.IPresenter {
    override var view: BaseMvpView? = null
        private set

    override fun attachView(view: BaseMvpView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }
}
