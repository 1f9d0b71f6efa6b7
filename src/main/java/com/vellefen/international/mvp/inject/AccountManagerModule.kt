/*
 * Its provider returns a new AccountManagerPresenter on each call, typed as the contract's
 * Presenter so the screen depends only on the interface.
 */
package com.vellefen.international.mvp.inject

import com.vellefen.international.mvp.contract.AccountManagerContract
import com.vellefen.international.mvp.v2.AccountManagerPresenter
import dagger.Module
import dagger.Provides

/** Gives the accounts screen its presenter. */
@Module
class AccountManagerModule {
    @Provides
    fun providePresenter(): AccountManagerContract.Presenter = AccountManagerPresenter()
}
