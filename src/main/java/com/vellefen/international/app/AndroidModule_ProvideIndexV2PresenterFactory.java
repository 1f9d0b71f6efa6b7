/*
 * Supplies an IndexV2Contract.IPresenter by pairing an AndroidModule with a Provider of
 * IStatusPresenter. get() resolves the status presenter. Then provideInstance() and the proxy call
 * the module's provide method and turn a null result into an exception. Both final fields are set
 * once and only read afterwards.
 */
package com.vellefen.international.app;

import com.vellefen.international.ui.indexv2.IndexV2Contract;
import com.vellefen.international.util.IStatusPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that calls AndroidModule.provideIndexV2Presenter() on every get(). Nothing is cached here.
 */
public final class AndroidModule_ProvideIndexV2PresenterFactory implements Factory<IndexV2Contract.IPresenter> {
  private final AndroidModule module;
  /**
   * Looked up on every get() call rather than cached, so each presenter is built with whatever the
   * provider returns at that moment.
   */
  private final Provider<IStatusPresenter> statusPresenterProvider;

  public AndroidModule_ProvideIndexV2PresenterFactory(AndroidModule module, Provider<IStatusPresenter> statusPresenterProvider) {
    this.module = module;
    this.statusPresenterProvider = statusPresenterProvider;
  }

  @Override
  public IndexV2Contract.IPresenter get() {
    return provideInstance(module, statusPresenterProvider.get());
  }

  /**
   * Static path shared by get(), callable without constructing the factory.
   */
  public static IndexV2Contract.IPresenter provideInstance(AndroidModule module, IStatusPresenter statusPresenter) {
    return proxyProvideIndexV2Presenter(module, statusPresenter);
  }

  /**
   * Same as calling the constructor.
   */
  public static AndroidModule_ProvideIndexV2PresenterFactory create(AndroidModule module, Provider<IStatusPresenter> statusPresenterProvider) {
    return new AndroidModule_ProvideIndexV2PresenterFactory(module, statusPresenterProvider);
  }

  /**
   * A null from the module throws NullPointerException with this message instead of being
   * injected.
   */
  public static IndexV2Contract.IPresenter proxyProvideIndexV2Presenter(AndroidModule instance, IStatusPresenter statusPresenter) {
    return Preconditions.checkNotNull(
        instance.provideIndexV2Presenter(statusPresenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
