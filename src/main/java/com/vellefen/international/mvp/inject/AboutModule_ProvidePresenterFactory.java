/*
 * Adapts AboutModule's provider to Dagger's Factory shape: an instance wraps the module for get(),
 * while the static proxy lets components call the provider without a factory object.
 */
package com.vellefen.international.mvp.inject;

import com.vellefen.international.mvp.contract.AboutContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/** Dagger factory that calls AboutModule.providePresenter() on every get(). */
public final class AboutModule_ProvidePresenterFactory implements Factory<AboutContract.Presenter> {
  private final AboutModule module;

  public AboutModule_ProvidePresenterFactory(AboutModule module) {
    this.module = module;
  }

  @Override
  public AboutContract.Presenter get() {
    return proxyProvidePresenter(module);
  }

  public static AboutModule_ProvidePresenterFactory create(AboutModule module) {
    return new AboutModule_ProvidePresenterFactory(module);
  }

  /**
   * Preconditions.checkNotNull throws NullPointerException with this message if providePresenter
   * returns null, so a null presenter never reaches the activity.
   */
  public static AboutContract.Presenter proxyProvidePresenter(AboutModule instance) {
    return Preconditions.checkNotNull(
        instance.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
