/*
 * Supplies an IStatusPresenter to the Dagger graph; get() delegates through provideInstance to the
 * proxy, which is the one method that calls AndroidModule.provideStatusPresenter().
 */
package com.vellefen.international.app;

import com.vellefen.international.util.IStatusPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that calls AndroidModule.provideStatusPresenter() on every get(). Nothing is cached here.
 */
public final class AndroidModule_ProvideStatusPresenterFactory implements Factory<IStatusPresenter> {
  /**
   * Final, so each get() asks the same module.
   */
  private final AndroidModule module;

  public AndroidModule_ProvideStatusPresenterFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public IStatusPresenter get() {
    return provideInstance(module);
  }

  public static IStatusPresenter provideInstance(AndroidModule module) {
    return proxyProvideStatusPresenter(module);
  }

  public static AndroidModule_ProvideStatusPresenterFactory create(AndroidModule module) {
    return new AndroidModule_ProvideStatusPresenterFactory(module);
  }

  public static IStatusPresenter proxyProvideStatusPresenter(AndroidModule instance) {
    // checkNotNull throws NullPointerException with this message if the module returns null, so
    // callers of get() or of the static methods never see null.
    return Preconditions.checkNotNull(
        instance.provideStatusPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
