package com.vellefen.international.ui.supertopicsearch

import com.vellefen.international.flux.Events
import com.vellefen.international.model.sina.Status
import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView
import com.vellefen.international.util.IStatusPresenter

/**
 * Posts found inside one super topic (SuperTopicSearchFragment).
 */
interface SuperTopicSearchContract {
    interface IView : BaseMvpView {
        fun showData(event: Events.CommonLoadEvent<Status>)

        /** Searches the topic for [key]; "" empties the page. */
        fun search(key: String)
    }

    interface IPresenter : BaseMvpPresenter<IView>, IStatusPresenter {
        val view: IView?

        /** The first page of the posts of super topic [topicId] holding [key], newest ([realtime]) or hottest first. */
        fun search(topicId: String, realtime: Boolean, key: String)

        /** The next page of the last search. */
        fun loadMore()
    }
}
