package com.vellefen.international.ui.videohistory

import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView

/**
 * The videos watched on this device (VideoHistoryActivity).
 */
interface VideoHistoryContract {
    interface IView : BaseMvpView

    interface IPresenter : BaseMvpPresenter<IView> {
        val view: IView?
    }
}
