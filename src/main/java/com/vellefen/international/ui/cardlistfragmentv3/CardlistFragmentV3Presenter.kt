/*
 * Presents the card-list timeline. It keeps the attached view and one disposables bag, and it
 * passes setContainer, loadNew and loadMore straight to a CardlistFragmentV3Action built on this
 * presenter. Status-list behaviour comes from the injected IStatusPresenter by delegation.
 */
package com.vellefen.international.ui.cardlistfragmentv3

import com.vellefen.international.flux.action.AbsTimelineAction
import com.vellefen.international.util.IStatusPresenter
import io.reactivex.disposables.CompositeDisposable

class CardlistFragmentV3Presenter(statusPresenter: IStatusPresenter) : CardlistFragmentV3Contract.IPresenter,
    IStatusPresenter by statusPresenter {

    override var view: CardlistFragmentV3Contract.IView? = null
        private set
    private val disposables = CompositeDisposable()
    /**
     * The action's loader reads this presenter's view when a page arrives, so a page that lands
     * after detachView reaches no view.
     */
    private val action = CardlistFragmentV3Action(this, disposables)

    override fun attachView(view: CardlistFragmentV3Contract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
        // clear() disposes the running loads but leaves the bag usable, so the presenter can
        // attach again and load.
        disposables.clear()
    }

    override fun getAction(): AbsTimelineAction = action

    override fun setContainer(containerId: String, params: Map<String, Any>) = action.setContainer(containerId, params)

    override fun loadNew() = action.loadNew()

    override fun loadMore() = action.loadMore()
}
