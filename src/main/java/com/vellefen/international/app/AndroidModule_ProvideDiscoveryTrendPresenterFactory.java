/*
 * Produces a DiscoveryTrendContract.IPresenter on demand. get() obtains an IStatusPresenter from
 * the stored provider and hands it through provideInstance() to the proxy, which asks
 * AndroidModule for the presenter and checks it for null. Only references are kept, and each
 * request runs the whole chain again.
 */
package com.vellefen.international.app;

import com.vellefen.international.ui.discoverytrend.DiscoveryTrendContract;
import com.vellefen.international.util.IStatusPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that calls AndroidModule.provideDiscoveryTrendPresenter() on every get(). Nothing is cached here.
 */
public final class AndroidModule_ProvideDiscoveryTrendPresenterFactory implements Factory<DiscoveryTrendContract.IPresenter> {
  private final AndroidModule module;
  /**
   * Consulted at each get() rather than at construction, so a status presenter is requested only
   * when a presenter is needed.
   */
  private final Provider<IStatusPresenter> statusPresenterProvider;

  public AndroidModule_ProvideDiscoveryTrendPresenterFactory(AndroidModule module, Provider<IStatusPresenter> statusPresenterProvider) {
    this.module = module;
    this.statusPresenterProvider = statusPresenterProvider;
  }

  @Override
  public DiscoveryTrendContract.IPresenter get() {
    return provideInstance(module, statusPresenterProvider.get());
  }

  /**
   * Usable directly when an IStatusPresenter is already at hand, which skips the provider lookup.
   */
  public static DiscoveryTrendContract.IPresenter provideInstance(AndroidModule module, IStatusPresenter statusPresenter) {
    return proxyProvideDiscoveryTrendPresenter(module, statusPresenter);
  }

  public static AndroidModule_ProvideDiscoveryTrendPresenterFactory create(AndroidModule module, Provider<IStatusPresenter> statusPresenterProvider) {
    return new AndroidModule_ProvideDiscoveryTrendPresenterFactory(module, statusPresenterProvider);
  }

  /**
   * A null from the module throws NullPointerException with this message instead of being
   * injected.
   */
  public static DiscoveryTrendContract.IPresenter proxyProvideDiscoveryTrendPresenter(AndroidModule instance, IStatusPresenter statusPresenter) {
    // A null statusPresenter is not rejected here; it is passed on to the module as it is.
    return Preconditions.checkNotNull(
        instance.provideDiscoveryTrendPresenter(statusPresenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
