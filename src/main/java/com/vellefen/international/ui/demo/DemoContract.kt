package com.vellefen.international.ui.demo

import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView

/**
 * The demo page of the MVP setup: any view attaches (DemoActivity attaches itself as a plain
 * BaseMvpView).
 */
interface DemoContract {
    interface IView : BaseMvpView

    interface IPresenter : BaseMvpPresenter<BaseMvpView> {
        val view: BaseMvpView?
    }
}
