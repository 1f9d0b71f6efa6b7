/*
 * Supplies a VideoBlackLightContract.IPresenter to the Dagger graph: get() hands the held module
 * to provideInstance, which hands it to the proxy, the single place where
 * provideVideoBlackLightPresenter() is called and its result checked.
 */
package com.vellefen.international.app;

import com.vellefen.international.ui.videoblacklight.VideoBlackLightContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that calls AndroidModule.provideVideoBlackLightPresenter() on every get(). Nothing is cached here.
 */
public final class AndroidModule_ProvideVideoBlackLightPresenterFactory implements Factory<VideoBlackLightContract.IPresenter> {
  /**
   * Final, so one factory always asks the same module.
   */
  private final AndroidModule module;

  public AndroidModule_ProvideVideoBlackLightPresenterFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public VideoBlackLightContract.IPresenter get() {
    return provideInstance(module);
  }

  public static VideoBlackLightContract.IPresenter provideInstance(AndroidModule module) {
    return proxyProvideVideoBlackLightPresenter(module);
  }

  public static AndroidModule_ProvideVideoBlackLightPresenterFactory create(AndroidModule module) {
    // Builds a new factory around the given module on each call.
    return new AndroidModule_ProvideVideoBlackLightPresenterFactory(module);
  }

  public static VideoBlackLightContract.IPresenter proxyProvideVideoBlackLightPresenter(AndroidModule instance) {
    // A null result becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideVideoBlackLightPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
