/*
 * Supplies a SmallVideoContract.IPresenter to the Dagger graph; each get() runs provideInstance
 * and then the proxy, which calls AndroidModule.provideSmallVideoPresenter() once and rejects a
 * null result.
 */
package com.vellefen.international.app;

import com.vellefen.international.ui.smallvideo.SmallVideoContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that calls AndroidModule.provideSmallVideoPresenter() on every get(). Nothing is cached here.
 */
public final class AndroidModule_ProvideSmallVideoPresenterFactory implements Factory<SmallVideoContract.IPresenter> {
  /**
   * Final and set only in the constructor, so a factory never changes modules.
   */
  private final AndroidModule module;

  public AndroidModule_ProvideSmallVideoPresenterFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public SmallVideoContract.IPresenter get() {
    return provideInstance(module);
  }

  public static SmallVideoContract.IPresenter provideInstance(AndroidModule module) {
    return proxyProvideSmallVideoPresenter(module);
  }

  public static AndroidModule_ProvideSmallVideoPresenterFactory create(AndroidModule module) {
    return new AndroidModule_ProvideSmallVideoPresenterFactory(module);
  }

  public static SmallVideoContract.IPresenter proxyProvideSmallVideoPresenter(AndroidModule instance) {
    // On a null result this throws NullPointerException with the message below, so get() never
    // returns null.
    return Preconditions.checkNotNull(
        instance.provideSmallVideoPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
