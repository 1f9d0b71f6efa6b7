/*
 * Forwards search and loadMore to one SuperTopicSearchAction; the post list comes from the given
 * IStatusPresenter by delegation.
 */
package com.vellefen.international.ui.supertopicsearch

import com.vellefen.international.flux.action.AbsTimelineAction
import com.vellefen.international.util.IStatusPresenter
import io.reactivex.disposables.CompositeDisposable

class SuperTopicSearchPresenter(statusPresenter: IStatusPresenter) : SuperTopicSearchContract.IPresenter,
    IStatusPresenter by statusPresenter {

    override var view: SuperTopicSearchContract.IView? = null
        private set
    private val disposables = CompositeDisposable()
    /**
     * The action shares these disposables and reads view through this presenter, so detachView
     * stops running searches and their results find no view.
     */
    private val action = SuperTopicSearchAction(this, disposables)

    override fun attachView(view: SuperTopicSearchContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
        disposables.clear()
    }

    override fun getAction(): AbsTimelineAction = action

    override fun search(topicId: String, realtime: Boolean, key: String) = action.search(topicId, realtime, key)

    override fun loadMore() = action.loadMore()
}
