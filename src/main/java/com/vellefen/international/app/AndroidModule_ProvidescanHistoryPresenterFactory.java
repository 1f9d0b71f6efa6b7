/*
 * Supplies a ScanHistoryContract.IPresenter to the Dagger graph by calling
 * AndroidModule.providescanHistoryPresenter() through the chain of get(), provideInstance and the
 * proxy, and only the proxy touches the module.
 */
package com.vellefen.international.app;

import com.vellefen.international.ui.scanhistory.ScanHistoryContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that calls AndroidModule.providescanHistoryPresenter() on every get(). Nothing is cached here.
 */
public final class AndroidModule_ProvidescanHistoryPresenterFactory implements Factory<ScanHistoryContract.IPresenter> {
  /**
   * Final and the factory's only state, so every get() asks this same module.
   */
  private final AndroidModule module;

  public AndroidModule_ProvidescanHistoryPresenterFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public ScanHistoryContract.IPresenter get() {
    return provideInstance(module);
  }

  public static ScanHistoryContract.IPresenter provideInstance(AndroidModule module) {
    // Static, so a presenter can be had from a module without a factory instance.
    return proxyProvidescanHistoryPresenter(module);
  }

  public static AndroidModule_ProvidescanHistoryPresenterFactory create(AndroidModule module) {
    return new AndroidModule_ProvidescanHistoryPresenterFactory(module);
  }

  public static ScanHistoryContract.IPresenter proxyProvidescanHistoryPresenter(AndroidModule instance) {
    // If the module returns null, this throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.providescanHistoryPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
