package com.vellefen.international.ui.indexv2

import com.vellefen.international.flux.Events
import com.vellefen.international.model.sina.Status
import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView
import com.vellefen.international.util.IStatusPresenter

/**
 * The home tab's following timeline: the presenter keeps the statuses, its action loads them
 * page by page, the view shows each load's result.
 */
interface IndexV2Contract {
    interface IView : BaseMvpView {
        fun showData(event: Events.CommonLoadEvent<Status>)
    }

    interface IPresenter : BaseMvpPresenter<IView>, IStatusPresenter {
        val view: IView?

        /**
         * The group of followings the timeline shows: the home timeline has no group picker and
         * shows all of them, group 0.
         */
        val groupId: Long get() = 0

        /**
         * The newest statuses, replacing what is shown.
         */
        fun loadNew()

        /**
         * The statuses older than the last one shown.
         */
        fun loadMore()
    }
}
