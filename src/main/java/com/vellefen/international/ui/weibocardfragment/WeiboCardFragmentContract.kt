/*
 * Pairs a status list view with a presenter that is also a status presenter.
 */
package com.vellefen.international.ui.weibocardfragment

import com.vellefen.international.flux.Events
import com.vellefen.international.model.sina.Status
import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView
import com.vellefen.international.util.IStatusPresenter

/**
 * A card page of statuses (the test page's card fragment).
 */
interface WeiboCardFragmentContract {
    interface IView : BaseMvpView {
        /**
         * Takes a load event of statuses for the view to draw.
         */
        fun showData(event: Events.CommonLoadEvent<Status>)
    }

    interface IPresenter : BaseMvpPresenter<IView>, IStatusPresenter {
        val view: IView?
    }
}
