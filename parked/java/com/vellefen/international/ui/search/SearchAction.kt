package com.vellefen.international.ui.search

import com.vellefen.international.util.openTab
import io.reactivex.disposables.CompositeDisposable

/**
 * What the search page loads before any search: its default panel (the user's history and the hot
 * words), new or from what is kept.
 */
class SearchAction(presenter: SearchContract.IPresenter, disposables: CompositeDisposable) :
    SearchContract.IAction(presenter, disposables) {

    override fun currentOpenTab(): String = openTab(SearchActivity::class.java)

    override fun load(isLoadNew: Boolean) {
        presenter.loadDefault()
    }

    override fun loadCache() {
        presenter.loadDefault()
    }
}
