package com.vellefen.international.ui.searchtopic

import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView

/**
 * Picking a topic for a post (SearchTopicFragment): with no key the recent topics and the hot
 * ones, with a key the key as a topic of its own and the topics found for it.
 */
interface SearchTopicContract {
    interface IView : BaseMvpView {
        fun showData(data: List<SearchTopicEntry>)
    }

    interface IPresenter : BaseMvpPresenter<IView> {
        fun startSearch(key: String)

        /** The row holding the older recent topics was tapped: show them all. */
        fun expandHistory()

        fun getSearchKey(): String
    }
}
