package com.vellefen.international.ui.supertopicsearch

import com.vellefen.international.util.IStatusPresenter

class SuperTopicSearchPresenter(statusPresenter: IStatusPresenter) : SuperTopicSearchContract.IPresenter,
    IStatusPresenter by statusPresenter {

    override var view: SuperTopicSearchContract.IView? = null
        private set

    override fun attachView(view: SuperTopicSearchContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }
}
