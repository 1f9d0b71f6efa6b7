package com.vellefen.international.ui.test

import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView

/**
 * The test page: its second button signs the current account in again.
 */
interface TestContract {
    interface IView : BaseMvpView

    interface IPresenter : BaseMvpPresenter<IView> {
        /**
         * Signs the current account in again with its session (gsid) and stores what the server
         * answers (fresh user, cookies, token).
         */
        fun loginAccount()
    }
}
