/*
 * Supplies a SearchTopicContract.IPresenter to the Dagger graph: get() forwards the held module to
 * provideInstance, which forwards it to the proxy, and only the proxy calls the module and checks
 * the result.
 */
package com.vellefen.international.app;

import com.vellefen.international.ui.searchtopic.SearchTopicContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that calls AndroidModule.provideSearchTopicPresenter() on every get(). Nothing is cached here.
 */
public final class AndroidModule_ProvideSearchTopicPresenterFactory implements Factory<SearchTopicContract.IPresenter> {
  /**
   * Stored by the constructor without a check, so a null module throws on the first get().
   */
  private final AndroidModule module;

  public AndroidModule_ProvideSearchTopicPresenterFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public SearchTopicContract.IPresenter get() {
    return provideInstance(module);
  }

  public static SearchTopicContract.IPresenter provideInstance(AndroidModule module) {
    return proxyProvideSearchTopicPresenter(module);
  }

  public static AndroidModule_ProvideSearchTopicPresenterFactory create(AndroidModule module) {
    return new AndroidModule_ProvideSearchTopicPresenterFactory(module);
  }

  public static SearchTopicContract.IPresenter proxyProvideSearchTopicPresenter(AndroidModule instance) {
    // checkNotNull throws NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(
        instance.provideSearchTopicPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
