/*
 * Supplies a SearchContract.IPresenter to the Dagger graph from an AndroidModule, through the
 * chain of get(), provideInstance and the proxy method, which makes the single call to the module.
 */
package com.vellefen.international.app;

import com.vellefen.international.ui.search.SearchContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that calls AndroidModule.provideSearchPresenter() on every get(). Nothing is cached here.
 */
public final class AndroidModule_ProvideSearchPresenterFactory implements Factory<SearchContract.IPresenter> {
  private final AndroidModule module;

  public AndroidModule_ProvideSearchPresenterFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public SearchContract.IPresenter get() {
    return provideInstance(module);
  }

  public static SearchContract.IPresenter provideInstance(AndroidModule module) {
    // Static, so a presenter can be had from a module without building a factory.
    return proxyProvideSearchPresenter(module);
  }

  public static AndroidModule_ProvideSearchPresenterFactory create(AndroidModule module) {
    return new AndroidModule_ProvideSearchPresenterFactory(module);
  }

  public static SearchContract.IPresenter proxyProvideSearchPresenter(AndroidModule instance) {
    // A null from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideSearchPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
