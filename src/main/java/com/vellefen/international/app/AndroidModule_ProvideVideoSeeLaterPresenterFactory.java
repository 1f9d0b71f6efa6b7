/*
 * Supplies a VideoSeeLaterContract.IPresenter to the Dagger graph; get() runs provideInstance,
 * which runs the proxy, and only the proxy calls AndroidModule.provideVideoSeeLaterPresenter().
 */
package com.vellefen.international.app;

import com.vellefen.international.ui.videoseelater.VideoSeeLaterContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that calls AndroidModule.provideVideoSeeLaterPresenter() on every get(). Nothing is cached here.
 */
public final class AndroidModule_ProvideVideoSeeLaterPresenterFactory implements Factory<VideoSeeLaterContract.IPresenter> {
  /**
   * Set only by the constructor and not null-checked, so a null module throws on the first get().
   */
  private final AndroidModule module;

  public AndroidModule_ProvideVideoSeeLaterPresenterFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public VideoSeeLaterContract.IPresenter get() {
    return provideInstance(module);
  }

  public static VideoSeeLaterContract.IPresenter provideInstance(AndroidModule module) {
    return proxyProvideVideoSeeLaterPresenter(module);
  }

  public static AndroidModule_ProvideVideoSeeLaterPresenterFactory create(AndroidModule module) {
    return new AndroidModule_ProvideVideoSeeLaterPresenterFactory(module);
  }

  public static VideoSeeLaterContract.IPresenter proxyProvideVideoSeeLaterPresenter(AndroidModule instance) {
    // checkNotNull throws NullPointerException with this message if the module returns null, so
    // none of the three getters returns null.
    return Preconditions.checkNotNull(
        instance.provideVideoSeeLaterPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
