package com.vellefen.international.ui.cardlistfragmentv3

import com.vellefen.international.flux.Events
import com.vellefen.international.model.sina.Status
import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView
import com.vellefen.international.util.IStatusPresenter

/**
 * A card list of statuses (CardlistFragmentV3Fragment: likes, nearby, video collections, rankings, group posts).
 */
interface CardlistFragmentV3Contract {
    interface IView : BaseMvpView {
        fun showData(event: Events.CommonLoadEvent<Status>)
    }

    interface IPresenter : BaseMvpPresenter<IView>, IStatusPresenter {
        val view: IView?

        /**
         * The card list to show: its containerid and the other query parameters it takes (a
         * place, a filter); a change shows on the next loadNew.
         */
        fun setContainer(containerId: String, params: Map<String, Any>)

        fun loadNew()

        fun loadMore()
    }
}
