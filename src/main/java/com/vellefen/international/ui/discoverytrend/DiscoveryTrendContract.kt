package com.vellefen.international.ui.discoverytrend

import android.os.Bundle
import com.vellefen.international.flux.Events
import com.vellefen.international.model.sina.Status
import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView
import com.vellefen.international.util.IStatusPresenter

/**
 * The video tab's trends timeline: the presenter keeps the statuses and the trends headline.
 */
interface DiscoveryTrendContract {
    interface IView : BaseMvpView {
        fun showData(event: Events.CommonLoadEvent<Status>)

        /**
         * The headline changed (presenter.discoveryTrend).
         */
        fun updateHeader()

        /**
         * The video with this id is no longer in the list: it stops if it plays.
         */
        fun stopCurrentVideo(videoId: String)

        fun notifyItemChanged(index: Int)

        fun notifyItemChanged(index: Int, payload: Bundle?)

        fun notifyItemRemoved(index: Int)
    }

    interface IPresenter : BaseMvpPresenter<IView?>, IStatusPresenter {
        val view: IView?

        val discoveryTrend: DiscoveryTrend?

        fun loadNew()

        fun loadMore()
    }
}
