package com.vellefen.international.ui.wordsearch

import com.vellefen.international.flux.model.SearchHotEntry
import com.vellefen.international.model.vellefen.SearchWeiboHistory
import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView

/**
 * The word search (WordSearchActivity): its default panel (SearchDefaultFragmentGeng) shows the
 * search history and hot words; a history row or a hot word is searched again.
 */
interface WordSearchContract {
    interface IView : BaseMvpView {
        fun showDefault(historyList: List<SearchWeiboHistory>?, searchHotEntries: List<SearchHotEntry>?)

        fun updateInputAndSearch(keyword: String?)
    }

    interface IPresenter : BaseMvpPresenter<IView> {
        val view: IView?

        fun loadDefault()

        fun removeHistory(history: SearchWeiboHistory)

        fun removeAllHistory()

        fun showFullHistory()

        fun updateInputAndSearch(keyword: String)
    }
}
