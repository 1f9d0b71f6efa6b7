package com.vellefen.international.ui.videotabfragment

import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView

/**
 * The video tab with its two pages, videos and short videos (VideoTabFragmentFragment).
 */
interface VideoTabFragmentContract {
    interface IView : BaseMvpView

    interface IPresenter : BaseMvpPresenter<IView> {
        val view: IView?
    }
}
