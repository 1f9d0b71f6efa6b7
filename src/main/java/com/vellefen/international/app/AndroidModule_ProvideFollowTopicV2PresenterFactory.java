/*
 * Supplies a FollowTopicV2Contract.IPresenter to the Dagger graph through a chain of get(),
 * provideInstance and the proxy, in which only the proxy calls
 * AndroidModule.provideFollowTopicV2Presenter().
 */
package com.vellefen.international.app;

import com.vellefen.international.ui.followtopicv2.FollowTopicV2Contract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that calls AndroidModule.provideFollowTopicV2Presenter() on every get(). Nothing is cached here.
 */
public final class AndroidModule_ProvideFollowTopicV2PresenterFactory implements Factory<FollowTopicV2Contract.IPresenter> {
  /**
   * The factory's only state; it is final, so one factory always asks the same module.
   */
  private final AndroidModule module;

  public AndroidModule_ProvideFollowTopicV2PresenterFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public FollowTopicV2Contract.IPresenter get() {
    return provideInstance(module);
  }

  public static FollowTopicV2Contract.IPresenter provideInstance(AndroidModule module) {
    return proxyProvideFollowTopicV2Presenter(module);
  }

  public static AndroidModule_ProvideFollowTopicV2PresenterFactory create(AndroidModule module) {
    // Returns a fresh factory on each call.
    return new AndroidModule_ProvideFollowTopicV2PresenterFactory(module);
  }

  public static FollowTopicV2Contract.IPresenter proxyProvideFollowTopicV2Presenter(AndroidModule instance) {
    // If the module returns null, checkNotNull throws NullPointerException carrying this message
    // instead of passing null on.
    return Preconditions.checkNotNull(
        instance.provideFollowTopicV2Presenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
