package com.vellefen.international.ui.wordsearch

import com.vellefen.international.data.WordRecommend
import com.vellefen.international.flux.model.CardListResult
import com.vellefen.international.flux.model.SearchHotEntry
import com.vellefen.international.flux.model.SinaSearchRecommend
import com.vellefen.international.model.vellefen.SearchWeiboHistory
import com.vellefen.international.ui.search.SearchContract
import com.vellefen.international.ui.search.SearchPresenter

/**
 * The word search keeps the search page's history (one history per account): the history work is
 * the search presenter's, and what it shows goes on to this page's view.
 */
class WordSearchPresenter : WordSearchContract.IPresenter {
    override var view: WordSearchContract.IView? = null
        private set

    private val history = SearchPresenter()

    /** The search presenter's view: only the default panel and a picked keyword reach the word search. */
    private val historyView = object : SearchContract.IView {
        override fun showDefault(historyList: List<SearchWeiboHistory>?, searchHotEntries: List<SearchHotEntry>?) {
            view?.showDefault(historyList, searchHotEntries)
        }

        override fun updateInputAndSearch(keyword: String?) {
            view?.updateInputAndSearch(keyword)
        }

        // The word search has no result tabs, suggestions or result pages of the search page.
        override fun switchUserTab() = Unit
        override fun showSearch(aSearchKey: String?, searchType: Int, result: CardListResult?, wordSearch: WordRecommend?) = Unit
        override fun showRecommend(recommendList: List<SinaSearchRecommend.RecommendData>?) = Unit
        override fun hideDefault() = Unit
        override fun hideSearch() = Unit
        override fun hideRecommend() = Unit
    }

    override fun attachView(view: WordSearchContract.IView) {
        this.view = view
        history.attachView(historyView)
    }

    override fun detachView() {
        view = null
        history.detachView()
    }

    override fun loadDefault() = history.loadDefault()

    override fun removeHistory(history: SearchWeiboHistory) = this.history.removeHistory(history)

    override fun removeAllHistory() = history.removeAllHistory()

    override fun showFullHistory() = history.showFullHistory()

    override fun updateInputAndSearch(keyword: String) = history.updateInputAndSearch(keyword)
}
