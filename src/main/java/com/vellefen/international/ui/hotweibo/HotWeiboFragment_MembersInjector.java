/*
 * Sets the presenter of a HotWeiboFragment. injectMembers asks the provider once per call and
 * passes the result to injectPresenter.
 */
package com.vellefen.international.ui.hotweibo;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that assigns HotWeiboFragment.presenter from the provider.
 */
public final class HotWeiboFragment_MembersInjector implements MembersInjector<HotWeiboFragment> {
    /**
     * Kept as given; nothing is fetched until injectMembers runs.
     */
    private final Provider<HotWeiboContract.IPresenter> presenterProvider;

    public HotWeiboFragment_MembersInjector(Provider<HotWeiboContract.IPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<HotWeiboFragment> create(Provider<HotWeiboContract.IPresenter> presenterProvider) {
        return new HotWeiboFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(HotWeiboFragment instance) {
        // Each call asks the provider again, so whether two fragments share one presenter is up to
        // the provider.
        injectPresenter(instance, presenterProvider.get());
    }

    /**
     * The field is written directly, so it must stay non-private.
     */
    public static void injectPresenter(HotWeiboFragment instance, HotWeiboContract.IPresenter presenter) {
        instance.presenter = presenter;
    }
}
