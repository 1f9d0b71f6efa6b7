/*
 * Splits the search page into a view, a presenter and an action object. The presenter hands out
 * its action through getAction. The action's load methods call back into the presenter, for
 * example loadDefault in SearchAction. The view has a show and hide pair for each of its three
 * panels: the default panel, suggestions, and results. updateInputAndSearch appears on both sides,
 * so the presenter can pass a keyword to the view's input.
 */
package com.vellefen.international.ui.search

import com.vellefen.international.data.WordRecommend
import com.vellefen.international.flux.model.CardListResult
import com.vellefen.international.flux.model.SearchHotEntry
import com.vellefen.international.flux.model.SinaSearchRecommend
import com.vellefen.international.model.vellefen.SearchWeiboHistory
import com.vellefen.international.ui.BaseMvpAction
import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView
import io.reactivex.disposables.CompositeDisposable

/**
 * The search page: a default panel (history and hot words), suggestions while typing, and the
 * results of a search.
 */
interface SearchContract {
    interface IView : BaseMvpView {
        fun switchUserTab()

        fun showDefault(historyList: List<SearchWeiboHistory>?, searchHotEntries: List<SearchHotEntry>?)

        fun showSearch(aSearchKey: String?, searchType: Int, result: CardListResult?, wordSearch: WordRecommend?)

        fun showRecommend(recommendList: List<SinaSearchRecommend.RecommendData>?)

        fun hideDefault()

        fun hideSearch()

        fun hideRecommend()

        fun updateInputAndSearch(keyword: String?)
    }

    interface IPresenter : BaseMvpPresenter<IView> {
        fun getAction(): IAction

        fun switchUserTab()

        fun loadDefault()

        fun recommend(aInput: String)

        fun search(aSearchKey: String)

        fun addHistory(aSearchKey: String)

        fun removeHistory(history: SearchWeiboHistory)

        fun removeAllHistory()

        fun showFullHistory()

        fun updateInputAndSearch(keyword: String)
    }

    /**
     * Every action gets the presenter and a shared disposable set through its constructor. It can
     * call back into the presenter and register its subscriptions in that set.
     */
    abstract class IAction(
        protected val presenter: IPresenter,
        protected val disposables: CompositeDisposable
    ) : BaseMvpAction
}
