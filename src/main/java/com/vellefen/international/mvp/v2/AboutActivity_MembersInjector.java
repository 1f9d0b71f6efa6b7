package com.vellefen.international.mvp.v2;

import com.vellefen.international.mvp.contract.AboutContract;

import javax.inject.Provider;

import dagger.MembersInjector;

/** Dagger members injector that assigns AboutActivity.presenter from the provider. */
public final class AboutActivity_MembersInjector implements MembersInjector<AboutActivity> {
  private final Provider<AboutContract.Presenter> presenterProvider;

  public AboutActivity_MembersInjector(Provider<AboutContract.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AboutActivity> create(Provider<AboutContract.Presenter> presenterProvider) {
    return new AboutActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(AboutActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(AboutActivity instance, AboutContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
