package com.vellefen.international.ui.search

import io.reactivex.disposables.CompositeDisposable

/**
 * What the search page loads before any search: its default panel (the user's history and the hot
 * words), new or from what is kept.
 */
class SearchAction(presenter: SearchContract.IPresenter, disposables: CompositeDisposable) :
    SearchContract.IAction(presenter, disposables) {

    /** The search screen's page name (its class's simple name, as openTab gives it), named without the screen. */
    override fun currentOpenTab(): String = "SearchActivity"

    override fun load(isLoadNew: Boolean) {
        presenter.loadDefault()
    }

    override fun loadCache() {
        presenter.loadDefault()
    }
}
