/*
 * Pairs the funny-video view, which takes each load's result as a CommonLoadEvent of statuses,
 * with a presenter that also serves as the timeline's IStatusPresenter and exposes the view it
 * currently holds.
 */
package com.vellefen.international.ui.funnyvideo

import com.vellefen.international.flux.Events
import com.vellefen.international.model.sina.Status
import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView
import com.vellefen.international.util.IStatusPresenter

/**
 * The funny-video square of discovery (FunnyVideoFragment).
 */
interface FunnyVideoContract {
    interface IView : BaseMvpView {
        fun showData(event: Events.CommonLoadEvent<Status>)
    }

    interface IPresenter : BaseMvpPresenter<IView>, IStatusPresenter {
        val view: IView?

        fun loadNew()

        fun loadMore()
    }
}
