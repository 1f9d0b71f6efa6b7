package com.vellefen.international.ui.followtopicv2

import com.vellefen.international.flux.Events
import com.vellefen.international.flux.model.Cards
import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView

/**
 * The topics the signed-in user follows (FollowTopicV3Fragment, one list per type: super topics,
 * topics, interests), paged, with the daily sign-in state of each super topic.
 */
interface FollowTopicV2Contract {
    interface IView : BaseMvpView {
        /** FollowTopicV3Fragment.TYPE_SUPER, TYPE_TOPIC or TYPE_INTEREST. */
        fun getType(): Int

        fun getOpenTab(): String

        fun showData(event: Events.CommonLoadEvent<Cards>)

        /** Pull-to-refresh on or off (off while a load runs). */
        fun setEnable(enableRefresh: Boolean)
    }

    interface IPresenter : BaseMvpPresenter<IView> {
        fun loadNew()

        fun loadMore()

        /** The super topic was signed in elsewhere: its row shows it signed. */
        fun superTopicSign(containerid: String)
    }
}
