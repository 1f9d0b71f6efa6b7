/*
 * Passes the index timeline's loads to an IndexV2Action. The action is built with this presenter
 * and its disposables. attachView sets the nullable view, and detachView drops it and clears those
 * disposables.
 */
package com.vellefen.international.ui.indexv2

import com.vellefen.international.flux.action.AbsTimelineAction
import com.vellefen.international.util.IStatusPresenter
import io.reactivex.disposables.CompositeDisposable

class IndexV2Presenter(statusPresenter: IStatusPresenter) : IndexV2Contract.IPresenter,
    IStatusPresenter by statusPresenter {

    override var view: IndexV2Contract.IView? = null
        private set
    private val disposables = CompositeDisposable()
    /**
     * The action shares the presenter's disposables, so detachView reaches its subscriptions too.
     */
    private val action = IndexV2Action(this, disposables)

    override fun attachView(view: IndexV2Contract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
        // Loads still running would only report to a view that is gone.
        disposables.clear()
    }

    override fun getAction(): AbsTimelineAction = action

    override fun loadNew() = action.loadNew()

    override fun loadMore() = action.loadMore()
}
