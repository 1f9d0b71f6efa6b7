/*
 * Supplies a DemoContract.IPresenter to the Dagger graph: get() passes the held module through
 * provideInstance to the proxy method, which is the only place the module is called.
 */
package com.vellefen.international.app;

import com.vellefen.international.ui.demo.DemoContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that calls AndroidModule.provideDemoPresenter() on every get(). Nothing is cached here.
 */
public final class AndroidModule_ProvideDemoPresenterFactory implements Factory<DemoContract.IPresenter> {
  /**
   * Set once and never null-checked, so a null module fails on the first get().
   */
  private final AndroidModule module;

  public AndroidModule_ProvideDemoPresenterFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public DemoContract.IPresenter get() {
    return provideInstance(module);
  }

  public static DemoContract.IPresenter provideInstance(AndroidModule module) {
    return proxyProvideDemoPresenter(module);
  }

  public static AndroidModule_ProvideDemoPresenterFactory create(AndroidModule module) {
    return new AndroidModule_ProvideDemoPresenterFactory(module);
  }

  public static DemoContract.IPresenter proxyProvideDemoPresenter(AndroidModule instance) {
    // Preconditions.checkNotNull throws NullPointerException with this message if the module
    // returns null, so no caller receives null.
    return Preconditions.checkNotNull(
        instance.provideDemoPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
