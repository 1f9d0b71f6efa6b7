package com.vellefen.international.ui.cardlistfragmentv3

import com.vellefen.international.util.IStatusPresenter

class CardlistFragmentV3Presenter(statusPresenter: IStatusPresenter) : CardlistFragmentV3Contract.IPresenter,
    IStatusPresenter by statusPresenter {

    override var view: CardlistFragmentV3Contract.IView? = null
        private set

    override fun attachView(view: CardlistFragmentV3Contract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }
}
