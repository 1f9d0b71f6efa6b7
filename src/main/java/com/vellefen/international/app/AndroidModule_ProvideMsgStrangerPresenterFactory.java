/*
 * Supplies the stranger-messages presenter by passing each get() through to the wrapped
 * AndroidModule's provideMsgStrangerPresenter, with no caching, so every call returns whatever the
 * module produces. A null from the module throws a NullPointerException with the message below, so
 * it is never handed to the injection site.
 */
package com.vellefen.international.app;

import com.vellefen.international.ui.msgstranger.MsgStrangerContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AndroidModule_ProvideMsgStrangerPresenterFactory implements Factory<MsgStrangerContract.IPresenter> {
  private final AndroidModule module;

  public AndroidModule_ProvideMsgStrangerPresenterFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public MsgStrangerContract.IPresenter get() {
    return provideInstance(module);
  }

  public static MsgStrangerContract.IPresenter provideInstance(AndroidModule module) {
    return proxyProvideMsgStrangerPresenter(module);
  }

  public static AndroidModule_ProvideMsgStrangerPresenterFactory create(AndroidModule module) {
    return new AndroidModule_ProvideMsgStrangerPresenterFactory(module);
  }

  public static MsgStrangerContract.IPresenter proxyProvideMsgStrangerPresenter(AndroidModule instance) {
    return Preconditions.checkNotNull(
        instance.provideMsgStrangerPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
