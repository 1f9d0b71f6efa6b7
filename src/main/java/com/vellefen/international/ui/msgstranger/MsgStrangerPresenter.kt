/*
 * Presenter that keeps the attached view and the stranger-message contacts, and hands loading to a
 * MsgStrangerAction; setData replaces the list, addData appends to it, and detachView ends all
 * shared subscriptions.
 */
package com.vellefen.international.ui.msgstranger

import com.vellefen.international.ui.seamessagedirectmsg.MessageContact
import com.vellefen.international.utility.LogUtilKT
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.CopyOnWriteArrayList

class MsgStrangerPresenter: MsgStrangerContract.IPresenter {

    private var mView: MsgStrangerContract.IView? = null
    private val disposables = CompositeDisposable()

    /**
     * Copy-on-write list: iteration sees a snapshot, so writes during a read do not fail.
     */
    private val dataList = CopyOnWriteArrayList<MessageContact>()

    /**
     * Shares the disposables, so subscriptions the action adds end in detachView.
     */
    private val mAction = MsgStrangerAction(this, disposables)


    override fun getView(): MsgStrangerContract.IView? {
        return mView
    }

    override fun setData(contacts: List<MessageContact>) {
        dataList.clear()
        dataList.addAll(contacts)
    }

    override fun addData(contacts: List<MessageContact>) {
        dataList.addAll(contacts)
    }

    override fun getDataList(): List<MessageContact> {
        // Returns a copy, so callers cannot change the stored list.
        return dataList.toList()
    }

    override fun attachView(view: MsgStrangerContract.IView) {
        mView = view
        LogUtilKT.logM()
    }

    override fun detachView() {
        mView = null
        // A disposed CompositeDisposable disposes anything added later at once.
        disposables.dispose()
        LogUtilKT.logM()
    }

    fun getAction(): MsgStrangerContract.IAction {
        return mAction
    }

    override fun load(isLoadNew: Boolean) {
        getAction().load(isLoadNew)
    }
}
