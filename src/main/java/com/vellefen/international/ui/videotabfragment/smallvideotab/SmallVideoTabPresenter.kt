package com.vellefen.international.ui.videotabfragment.smallvideotab

class SmallVideoTabPresenter : SmallVideoTabContract.IPresenter {
    override var view: SmallVideoTabContract.IView? = null
        private set

    override fun attachView(view: SmallVideoTabContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }
}
