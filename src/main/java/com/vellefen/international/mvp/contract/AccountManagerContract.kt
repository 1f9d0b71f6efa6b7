package com.vellefen.international.mvp.contract

import com.vellefen.international.model.vellefen.Account

/** The accounts screen: the list of signed-in accounts, switching to one, taking one off. */
interface AccountManagerContract {
    interface View {
        fun showAccountList(cAccounts: List<Account>)
    }

    interface Presenter {
        fun attachView(view: View)

        fun loadAccountList()

        /** Switches to the account at the list position. */
        fun changeAccount(position: Int)

        /** Takes the account at the list position off the device. */
        fun removeAccount(position: Int)

        fun unsubscribe()
    }
}
