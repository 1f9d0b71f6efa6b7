/*
 * Supplies a SmallVideoTabContract.IPresenter to the Dagger graph by passing the held
 * AndroidModule from get() to provideInstance and on to the proxy, where
 * provideSmallVideoTabPresenter() is called and its result checked.
 */
package com.vellefen.international.app;

import com.vellefen.international.ui.videotabfragment.smallvideotab.SmallVideoTabContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that calls AndroidModule.provideSmallVideoTabPresenter() on every get(). Nothing is cached here.
 */
public final class AndroidModule_ProvideSmallVideoTabPresenterFactory implements Factory<SmallVideoTabContract.IPresenter> {
  /**
   * Not null-checked when stored, so a null module makes the first get() throw
   * NullPointerException.
   */
  private final AndroidModule module;

  public AndroidModule_ProvideSmallVideoTabPresenterFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public SmallVideoTabContract.IPresenter get() {
    return provideInstance(module);
  }

  public static SmallVideoTabContract.IPresenter provideInstance(AndroidModule module) {
    return proxyProvideSmallVideoTabPresenter(module);
  }

  public static AndroidModule_ProvideSmallVideoTabPresenterFactory create(AndroidModule module) {
    // Builds a new factory on each call, and several factories can share one module.
    return new AndroidModule_ProvideSmallVideoTabPresenterFactory(module);
  }

  public static SmallVideoTabContract.IPresenter proxyProvideSmallVideoTabPresenter(AndroidModule instance) {
    // A null from the module is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideSmallVideoTabPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
