/*
 * Ties the hot timeline's view to a HotWeiboAction that loads it, and delegates status actions to
 * the given IStatusPresenter. The action shares this presenter's disposables, so detachView both
 * drops the view and clears them.
 */
package com.vellefen.international.ui.hotweibo

import com.vellefen.international.flux.action.AbsTimelineAction
import com.vellefen.international.util.IStatusPresenter
import io.reactivex.disposables.CompositeDisposable

class HotWeiboPresenter(statusPresenter: IStatusPresenter) : HotWeiboContract.IPresenter,
    IStatusPresenter by statusPresenter {

    override var view: HotWeiboContract.IView? = null
        private set
    private val disposables = CompositeDisposable()
    /**
     * Built during construction with this, before any view is attached.
     */
    private val action = HotWeiboAction(this, disposables)

    override fun attachView(view: HotWeiboContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
        disposables.clear()
    }

    override fun getAction(): AbsTimelineAction = action

    override fun loadNew() = action.loadNew()

    override fun loadMore() = action.loadMore()
}
