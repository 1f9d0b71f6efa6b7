/*
 * Creates a HotWeiboContract.IPresenter each time get() runs. It takes an IStatusPresenter from
 * the stored provider and passes it through provideInstance() to the proxy, which calls
 * AndroidModule and rejects null. Nothing changes after construction, so one factory can serve
 * repeated requests.
 */
package com.vellefen.international.app;

import com.vellefen.international.ui.hotweibo.HotWeiboContract;
import com.vellefen.international.util.IStatusPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that calls AndroidModule.provideHotWeiboPresenter() on every get(). Nothing is cached here.
 */
public final class AndroidModule_ProvideHotWeiboPresenterFactory implements Factory<HotWeiboContract.IPresenter> {
  private final AndroidModule module;
  private final Provider<IStatusPresenter> statusPresenterProvider;

  /**
   * Stores references only. Nulls are not caught here and fail later inside get().
   */
  public AndroidModule_ProvideHotWeiboPresenterFactory(AndroidModule module, Provider<IStatusPresenter> statusPresenterProvider) {
    this.module = module;
    this.statusPresenterProvider = statusPresenterProvider;
  }

  @Override
  public HotWeiboContract.IPresenter get() {
    return provideInstance(module, statusPresenterProvider.get());
  }

  /**
   * Lets callers skip the provider when they already hold a status presenter.
   */
  public static HotWeiboContract.IPresenter provideInstance(AndroidModule module, IStatusPresenter statusPresenter) {
    return proxyProvideHotWeiboPresenter(module, statusPresenter);
  }

  public static AndroidModule_ProvideHotWeiboPresenterFactory create(AndroidModule module, Provider<IStatusPresenter> statusPresenterProvider) {
    return new AndroidModule_ProvideHotWeiboPresenterFactory(module, statusPresenterProvider);
  }

  /**
   * A null from the module throws NullPointerException with this message instead of being
   * injected.
   */
  public static HotWeiboContract.IPresenter proxyProvideHotWeiboPresenter(AndroidModule instance, IStatusPresenter statusPresenter) {
    // The status presenter argument is forwarded unchecked; only the module's return value is
    // checked.
    return Preconditions.checkNotNull(
        instance.provideHotWeiboPresenter(statusPresenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
