/*
 * Its provider builds a new AboutPresenter per call and hands it out typed only as the contract's
 * Presenter.
 */
package com.vellefen.international.mvp.inject

import com.vellefen.international.mvp.contract.AboutContract
import com.vellefen.international.mvp.v2.AboutPresenter
import dagger.Module
import dagger.Provides

/** Gives the about screen its presenter. */
@Module
class AboutModule {
    @Provides
    fun providePresenter(): AboutContract.Presenter = AboutPresenter()
}
