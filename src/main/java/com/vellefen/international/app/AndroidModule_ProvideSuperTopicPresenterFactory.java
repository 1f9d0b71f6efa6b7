/*
 * Provides a SuperTopicContract.IPresenter built by AndroidModule from an IStatusPresenter
 * supplied through a provider. Calls go through get(), provideInstance(), then the proxy, which
 * makes the module call and refuses a null presenter. The static members let the chain run without
 * an instance.
 */
package com.vellefen.international.app;

import com.vellefen.international.ui.supertopic.SuperTopicContract;
import com.vellefen.international.util.IStatusPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that calls AndroidModule.provideSuperTopicPresenter() on every get(). Nothing is cached here.
 */
public final class AndroidModule_ProvideSuperTopicPresenterFactory implements Factory<SuperTopicContract.IPresenter> {
  private final AndroidModule module;
  /**
   * Queried once per get(), so the status presenter is resolved at request time rather than when
   * the factory is built.
   */
  private final Provider<IStatusPresenter> statusPresenterProvider;

  public AndroidModule_ProvideSuperTopicPresenterFactory(AndroidModule module, Provider<IStatusPresenter> statusPresenterProvider) {
    this.module = module;
    this.statusPresenterProvider = statusPresenterProvider;
  }

  @Override
  public SuperTopicContract.IPresenter get() {
    return provideInstance(module, statusPresenterProvider.get());
  }

  /**
   * Takes a status presenter that is already resolved, so no provider is involved on this path.
   */
  public static SuperTopicContract.IPresenter provideInstance(AndroidModule module, IStatusPresenter statusPresenter) {
    return proxyProvideSuperTopicPresenter(module, statusPresenter);
  }

  public static AndroidModule_ProvideSuperTopicPresenterFactory create(AndroidModule module, Provider<IStatusPresenter> statusPresenterProvider) {
    // Equivalent to the constructor and, like it, does no null checks.
    return new AndroidModule_ProvideSuperTopicPresenterFactory(module, statusPresenterProvider);
  }

  /**
   * A null from the module throws NullPointerException with this message instead of being
   * injected.
   */
  public static SuperTopicContract.IPresenter proxyProvideSuperTopicPresenter(AndroidModule instance, IStatusPresenter statusPresenter) {
    return Preconditions.checkNotNull(
        instance.provideSuperTopicPresenter(statusPresenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
