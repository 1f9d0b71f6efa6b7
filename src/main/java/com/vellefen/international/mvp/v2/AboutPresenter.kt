package com.vellefen.international.mvp.v2

import com.vellefen.international.WApplication
import com.vellefen.international.mvp.contract.AboutContract

/** Gives the about screen the running version ("V" + version name) and the app's icon. */
class AboutPresenter : AboutContract.Presenter {
    private var view: AboutContract.View? = null

    override fun attachView(view: AboutContract.View) {
        this.view = view
    }

    override fun subscribe() {
        view?.initView("V" + WApplication.getVersionString(), WApplication.cContext.applicationInfo.icon)
    }

    override fun unsubscribe() {
        view = null
    }
}
