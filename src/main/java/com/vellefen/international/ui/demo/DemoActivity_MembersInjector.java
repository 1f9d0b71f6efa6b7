/*
 * Hands a DemoActivity its presenter. Each injectMembers call takes one from the provider and
 * stores it through injectPresenter, which can also be called with any presenter.
 */
package com.vellefen.international.ui.demo;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that assigns DemoActivity.presenter from the provider.
 */
public final class DemoActivity_MembersInjector implements MembersInjector<DemoActivity> {
    private final Provider<DemoContract.IPresenter> presenterProvider;

    public DemoActivity_MembersInjector(Provider<DemoContract.IPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<DemoActivity> create(Provider<DemoContract.IPresenter> presenterProvider) {
        return new DemoActivity_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(DemoActivity instance) {
        // A new get() runs per injection; the provider's scope decides whether activities share
        // one.
        injectPresenter(instance, presenterProvider.get());
    }

    /**
     * The field is written directly, so it must stay non-private.
     */
    public static void injectPresenter(DemoActivity instance, DemoContract.IPresenter presenter) {
        instance.presenter = presenter;
    }
}
