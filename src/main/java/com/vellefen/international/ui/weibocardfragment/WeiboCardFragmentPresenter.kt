/*
 * Keeps only the view between attachView and detachView; every IStatusPresenter call goes to the
 * object passed in, through Kotlin's class delegation.
 */
package com.vellefen.international.ui.weibocardfragment

import com.vellefen.international.util.IStatusPresenter

class WeiboCardFragmentPresenter(statusPresenter: IStatusPresenter) : WeiboCardFragmentContract.IPresenter,
    IStatusPresenter by statusPresenter {

    override var view: WeiboCardFragmentContract.IView? = null
        private set

    override fun attachView(view: WeiboCardFragmentContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }
}
