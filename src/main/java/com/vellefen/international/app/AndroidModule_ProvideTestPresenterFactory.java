/*
 * Supplies a TestContract.IPresenter to the Dagger graph through the chain of get(),
 * provideInstance and the proxy, with only the proxy calling AndroidModule.provideTestPresenter().
 */
package com.vellefen.international.app;

import com.vellefen.international.ui.test.TestContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that calls AndroidModule.provideTestPresenter() on every get(). Nothing is cached here.
 */
public final class AndroidModule_ProvideTestPresenterFactory implements Factory<TestContract.IPresenter> {
  /**
   * Stored without a null check, so a null module fails on the first get().
   */
  private final AndroidModule module;

  public AndroidModule_ProvideTestPresenterFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public TestContract.IPresenter get() {
    return provideInstance(module);
  }

  public static TestContract.IPresenter provideInstance(AndroidModule module) {
    return proxyProvideTestPresenter(module);
  }

  public static AndroidModule_ProvideTestPresenterFactory create(AndroidModule module) {
    return new AndroidModule_ProvideTestPresenterFactory(module);
  }

  public static TestContract.IPresenter proxyProvideTestPresenter(AndroidModule instance) {
    // Throws NullPointerException carrying this message when the module returns null, instead of
    // passing null on.
    return Preconditions.checkNotNull(
        instance.provideTestPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
