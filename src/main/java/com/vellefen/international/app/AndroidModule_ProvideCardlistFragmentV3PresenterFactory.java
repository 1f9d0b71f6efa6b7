/*
 * Supplies a CardlistFragmentV3Contract.IPresenter by taking an IStatusPresenter from its provider
 * and passing it to the AndroidModule provide method. The call runs get(), then provideInstance(),
 * then the proxy, which null-checks the result. The static methods run the same path without a
 * factory object.
 */
package com.vellefen.international.app;

import com.vellefen.international.ui.cardlistfragmentv3.CardlistFragmentV3Contract;
import com.vellefen.international.util.IStatusPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that calls AndroidModule.provideCardlistFragmentV3Presenter() on every get(). Nothing is cached here.
 */
public final class AndroidModule_ProvideCardlistFragmentV3PresenterFactory implements Factory<CardlistFragmentV3Contract.IPresenter> {
  private final AndroidModule module;
  private final Provider<IStatusPresenter> statusPresenterProvider;

  /**
   * No argument is null-checked here. A null module or provider only throws once get() runs.
   */
  public AndroidModule_ProvideCardlistFragmentV3PresenterFactory(AndroidModule module, Provider<IStatusPresenter> statusPresenterProvider) {
    this.module = module;
    this.statusPresenterProvider = statusPresenterProvider;
  }

  @Override
  public CardlistFragmentV3Contract.IPresenter get() {
    // The status presenter is fetched first, so if its provider throws, the module method is never
    // called.
    return provideInstance(module, statusPresenterProvider.get());
  }

  public static CardlistFragmentV3Contract.IPresenter provideInstance(AndroidModule module, IStatusPresenter statusPresenter) {
    return proxyProvideCardlistFragmentV3Presenter(module, statusPresenter);
  }

  /**
   * Equivalent to the constructor. The factory holds no presenter, only what it needs to build
   * one.
   */
  public static AndroidModule_ProvideCardlistFragmentV3PresenterFactory create(AndroidModule module, Provider<IStatusPresenter> statusPresenterProvider) {
    return new AndroidModule_ProvideCardlistFragmentV3PresenterFactory(module, statusPresenterProvider);
  }

  /**
   * A null from the module throws NullPointerException with this message instead of being
   * injected.
   */
  public static CardlistFragmentV3Contract.IPresenter proxyProvideCardlistFragmentV3Presenter(AndroidModule instance, IStatusPresenter statusPresenter) {
    return Preconditions.checkNotNull(
        instance.provideCardlistFragmentV3Presenter(statusPresenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
