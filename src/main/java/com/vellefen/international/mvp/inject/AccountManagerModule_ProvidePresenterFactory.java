/*
 * Adapts AccountManagerModule's provider to Dagger's Factory: get() goes through provideInstance
 * to the static proxy, which calls the module and checks the result.
 */
package com.vellefen.international.mvp.inject;

import com.vellefen.international.mvp.contract.AccountManagerContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that calls AccountManagerModule.providePresenter() on every get(). Nothing is
 * cached here.
 */
public final class AccountManagerModule_ProvidePresenterFactory implements Factory<AccountManagerContract.Presenter> {
  private final AccountManagerModule module;

  public AccountManagerModule_ProvidePresenterFactory(AccountManagerModule module) {
    this.module = module;
  }

  @Override
  public AccountManagerContract.Presenter get() {
    return provideInstance(module);
  }

  /**
   * Only forwards to proxyProvidePresenter and adds no scoping, so two calls give two presenters.
   */
  public static AccountManagerContract.Presenter provideInstance(AccountManagerModule module) {
    return proxyProvidePresenter(module);
  }

  public static AccountManagerModule_ProvidePresenterFactory create(AccountManagerModule module) {
    return new AccountManagerModule_ProvidePresenterFactory(module);
  }

  /**
   * Components call this static path directly; the null check throws NullPointerException if the
   * module's provider returns null.
   */
  public static AccountManagerContract.Presenter proxyProvidePresenter(AccountManagerModule instance) {
    return Preconditions.checkNotNull(
        instance.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
