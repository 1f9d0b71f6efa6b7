package com.vellefen.international.ui.videotabfragment.smallvideotab

import com.vellefen.international.flux.Events
import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView
import com.vellefen.international.ui.smallvideo.Segment

/**
 * The short-video page of the video tab (SmallVideoTabFragment).
 */
interface SmallVideoTabContract {
    interface IView : BaseMvpView {
        /** A page of short videos came in (or a load failed): the whole list as it now stands. */
        fun showData(event: Events.CommonLoadEvent<Segment>)

        /** Opens the comment sheet of a short video. */
        fun showBottomSheet(segment: Segment)
    }

    interface IPresenter : BaseMvpPresenter<IView> {
        val view: IView?

        /** The page the videos are shown on, as the usage log and the like events name it. */
        val openTab: String

        fun loadNew()

        fun loadMore()
    }
}
