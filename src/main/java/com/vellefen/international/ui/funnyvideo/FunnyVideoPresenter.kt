package com.vellefen.international.ui.funnyvideo

import com.vellefen.international.util.IStatusPresenter

class FunnyVideoPresenter(statusPresenter: IStatusPresenter) : FunnyVideoContract.IPresenter,
    IStatusPresenter by statusPresenter {

    override var view: FunnyVideoContract.IView? = null
        private set

    override fun attachView(view: FunnyVideoContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }
}
