/*
 * Returns an AmazingCommentContract.IPresenter from AndroidModule.provideGodCommentPresenter,
 * feeding it an IStatusPresenter drawn from a provider. The request flows through get(),
 * provideInstance(), then the proxy that null-checks the module's result. The static methods let
 * callers run that flow with their own module and status presenter.
 */
package com.vellefen.international.app;

import com.vellefen.international.ui.amazingcomment.AmazingCommentContract;
import com.vellefen.international.util.IStatusPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that calls AndroidModule.provideGodCommentPresenter() on every get(). Nothing is cached here.
 */
public final class AndroidModule_ProvideGodCommentPresenterFactory implements Factory<AmazingCommentContract.IPresenter> {
  private final AndroidModule module;
  /**
   * Kept as a Provider so the status presenter is fetched per request, not when the factory is
   * built.
   */
  private final Provider<IStatusPresenter> statusPresenterProvider;

  public AndroidModule_ProvideGodCommentPresenterFactory(AndroidModule module, Provider<IStatusPresenter> statusPresenterProvider) {
    this.module = module;
    this.statusPresenterProvider = statusPresenterProvider;
  }

  @Override
  public AmazingCommentContract.IPresenter get() {
    // The provider lookup happens before the module call, so an exception from it means no
    // presenter is built.
    return provideInstance(module, statusPresenterProvider.get());
  }

  public static AmazingCommentContract.IPresenter provideInstance(AndroidModule module, IStatusPresenter statusPresenter) {
    // Pure delegation, so provideInstance() and the proxy behave the same for the same arguments.
    return proxyProvideGodCommentPresenter(module, statusPresenter);
  }

  public static AndroidModule_ProvideGodCommentPresenterFactory create(AndroidModule module, Provider<IStatusPresenter> statusPresenterProvider) {
    return new AndroidModule_ProvideGodCommentPresenterFactory(module, statusPresenterProvider);
  }

  /**
   * A null from the module throws NullPointerException with this message instead of being
   * injected.
   */
  public static AmazingCommentContract.IPresenter proxyProvideGodCommentPresenter(AndroidModule instance, IStatusPresenter statusPresenter) {
    return Preconditions.checkNotNull(
        instance.provideGodCommentPresenter(statusPresenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
