package com.vellefen.international.mvp.v2

import com.vellefen.international.flux.Events
import com.vellefen.international.manager.UIManager
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.vellefen.Account
import com.vellefen.international.mvp.contract.AccountManagerContract
import de.greenrobot.event.EventBus

/**
 * The accounts on the device (the one in use first). Switching goes through
 * AccountManagerActivity.changeAccount; removing the one in use switches to the next, or leaves
 * a guest.
 */
class AccountManagerPresenter : AccountManagerContract.Presenter {
    private var view: AccountManagerContract.View? = null
    private var accounts: List<Account> = emptyList()

    override fun attachView(view: AccountManagerContract.View) {
        this.view = view
    }

    override fun loadAccountList() {
        accounts = AccountsStore.getAccountList()
        view?.showAccountList(accounts)
    }

    override fun changeAccount(position: Int) {
        val account = accounts.getOrNull(position) ?: return
        if (account.uid == AccountsStore.getCurUserId()) return
        AccountManagerActivity.changeAccount(account)
    }

    override fun removeAccount(position: Int) {
        val account = accounts.getOrNull(position) ?: return
        val wasInUse = account.uid == AccountsStore.getCurUserId()
        AccountsStore.removeAccount(account)
        EventBus.getDefault().post(Events.AccountDeleteEvent())
        if (wasInUse) {
            EventBus.getDefault().post(Events.AccountChangeEvent())
            val next = AccountsStore.getCurAccount()
            if (next != null) AccountManagerActivity.changeAccount(next) else UIManager.getInstance().reloadAll(true)
        }
        loadAccountList()
    }

    override fun unsubscribe() {
        view = null
    }
}
