/*
 * Builds a FunnyVideoContract.IPresenter from an AndroidModule and a Provider of IStatusPresenter.
 * Control runs get(), then provideInstance(), then the proxy, which calls the module and refuses a
 * null result. Both dependencies are captured in the constructor and never changed, since both
 * fields are final.
 */
package com.vellefen.international.app;

import com.vellefen.international.ui.funnyvideo.FunnyVideoContract;
import com.vellefen.international.util.IStatusPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that calls AndroidModule.provideFunnyVideoPresenter() on every get(). Nothing is cached here.
 */
public final class AndroidModule_ProvideFunnyVideoPresenterFactory implements Factory<FunnyVideoContract.IPresenter> {
  private final AndroidModule module;
  private final Provider<IStatusPresenter> statusPresenterProvider;

  /**
   * No validation happens here. A null module shows up as a NullPointerException from the proxy's
   * module call, and a null provider shows up in get().
   */
  public AndroidModule_ProvideFunnyVideoPresenterFactory(AndroidModule module, Provider<IStatusPresenter> statusPresenterProvider) {
    this.module = module;
    this.statusPresenterProvider = statusPresenterProvider;
  }

  @Override
  public FunnyVideoContract.IPresenter get() {
    // Each call asks the provider again for the status presenter instead of reusing an earlier
    // one.
    return provideInstance(module, statusPresenterProvider.get());
  }

  public static FunnyVideoContract.IPresenter provideInstance(AndroidModule module, IStatusPresenter statusPresenter) {
    return proxyProvideFunnyVideoPresenter(module, statusPresenter);
  }

  public static AndroidModule_ProvideFunnyVideoPresenterFactory create(AndroidModule module, Provider<IStatusPresenter> statusPresenterProvider) {
    // Static entry point that gives the same object as the constructor.
    return new AndroidModule_ProvideFunnyVideoPresenterFactory(module, statusPresenterProvider);
  }

  /**
   * A null from the module throws NullPointerException with this message instead of being
   * injected.
   */
  public static FunnyVideoContract.IPresenter proxyProvideFunnyVideoPresenter(AndroidModule instance, IStatusPresenter statusPresenter) {
    return Preconditions.checkNotNull(
        instance.provideFunnyVideoPresenter(statusPresenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
