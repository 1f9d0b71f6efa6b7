/*
 * Hands out a ProfileContract.IPresenter. get() draws an IStatusPresenter from its provider, and
 * the static chain of provideInstance() then the proxy passes it to
 * AndroidModule.provideProfilePresenter and rejects null. The factory keeps only the module and
 * the provider, never a built presenter.
 */
package com.vellefen.international.app;

import com.vellefen.international.ui.profile.ProfileContract;
import com.vellefen.international.util.IStatusPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that calls AndroidModule.provideProfilePresenter() on every get(). Nothing is cached here.
 */
public final class AndroidModule_ProvideProfilePresenterFactory implements Factory<ProfileContract.IPresenter> {
  private final AndroidModule module;
  private final Provider<IStatusPresenter> statusPresenterProvider;

  /**
   * Arguments are taken as given. A null module or provider raises NullPointerException only on a
   * later get().
   */
  public AndroidModule_ProvideProfilePresenterFactory(AndroidModule module, Provider<IStatusPresenter> statusPresenterProvider) {
    this.module = module;
    this.statusPresenterProvider = statusPresenterProvider;
  }

  @Override
  public ProfileContract.IPresenter get() {
    // Fetching the status presenter comes first, so if that throws, the module's provide method
    // never runs.
    return provideInstance(module, statusPresenterProvider.get());
  }

  public static ProfileContract.IPresenter provideInstance(AndroidModule module, IStatusPresenter statusPresenter) {
    return proxyProvideProfilePresenter(module, statusPresenter);
  }

  public static AndroidModule_ProvideProfilePresenterFactory create(AndroidModule module, Provider<IStatusPresenter> statusPresenterProvider) {
    return new AndroidModule_ProvideProfilePresenterFactory(module, statusPresenterProvider);
  }

  /**
   * A null from the module throws NullPointerException with this message instead of being
   * injected.
   */
  public static ProfileContract.IPresenter proxyProvideProfilePresenter(AndroidModule instance, IStatusPresenter statusPresenter) {
    // Only the returned presenter is null-checked, not the status presenter passed in.
    return Preconditions.checkNotNull(
        instance.provideProfilePresenter(statusPresenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
