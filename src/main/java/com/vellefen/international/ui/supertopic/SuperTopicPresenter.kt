package com.vellefen.international.ui.supertopic

import com.vellefen.international.flux.action.AbsTimelineAction
import com.vellefen.international.model.sina.User
import com.vellefen.international.util.IStatusPresenter
import io.reactivex.disposables.CompositeDisposable

/**
 * A topic tab's posts (the IStatusPresenter it is given) and its loading action, made when the view
 * attaches since the action reads the view's tab (its action params).
 */
class SuperTopicPresenter(statusPresenter: IStatusPresenter) : SuperTopicContract.IPresenter,
    IStatusPresenter by statusPresenter {

    private var view: SuperTopicContract.IView? = null
    private val disposables = CompositeDisposable()
    private var tabAction: SuperTopicContract.IAction? = null
    private val rowsAction = TopicRowsAction()

    override fun getView(): SuperTopicContract.IView? = view

    override fun attachView(view: SuperTopicContract.IView) {
        this.view = view
        tabAction = SuperTopicAction(view.getActionParams(), this, disposables)
    }

    override fun detachView() {
        view = null
        disposables.clear()
    }

    override fun getAction(): AbsTimelineAction = rowsAction

    override fun setTopicProfile(user: User) {
        view?.showTopicProfile(user)
    }

    override fun loadNew() {
        val action = tabAction ?: return
        action.load(true)
        action.loadTopicProfile()
    }

    override fun loadMore() {
        tabAction?.load(false)
    }

    /** What the tab's rows call from their more menu (deleting one's own post). */
    private class TopicRowsAction : AbsTimelineAction()
}
