/*
 * Signs the current account in again with its stored gsid and uid, and stores the answer. The
 * request's disposable is added in onSubscribe, so detachView drops a sign-in still running; with
 * no current account, loginAccount does nothing.
 */
package com.vellefen.international.ui.test

import com.vellefen.international.WApplication
import com.vellefen.international.api.LoginApi
import com.vellefen.international.api.applyAsync
import com.vellefen.international.manager.UIManager
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.vellefen.Account
import com.weibo.sdk.android.ObserverAdapter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class TestPresenter : TestContract.IPresenter {
    private var view: TestContract.IView? = null
    private val disposables = CompositeDisposable()

    override fun attachView(view: TestContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
        disposables.clear()
    }

    override fun loginAccount() {
        val account = AccountsStore.getCurAccount() ?: return
        LoginApi.loginWithGsid(account.gsid, account.uid.toString(), WApplication.cContext)
            .compose(applyAsync())
            .subscribe(object : ObserverAdapter<Account>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    disposables.add(d)
                }

                override fun onNext(t: Account) {
                    // The fresh account replaces the stored one before its name is shown as the
                    // confirmation.
                    AccountsStore.updateAccount(t)
                    UIManager.showSystemToast(t.name)
                }

                override fun onError(e: Throwable) {
                    // An error with no message shows an empty toast.
                    UIManager.showSystemToast(e.message ?: "")
                }
            })
    }
}
