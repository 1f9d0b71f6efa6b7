package com.vellefen.international.ui.videotabfragment.smallvideotab

import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView

/**
 * The short-video page of the video tab (SmallVideoTabFragment).
 */
interface SmallVideoTabContract {
    interface IView : BaseMvpView

    interface IPresenter : BaseMvpPresenter<IView> {
        val view: IView?
    }
}
