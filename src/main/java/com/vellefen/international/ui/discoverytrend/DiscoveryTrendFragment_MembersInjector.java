/*
 * Hands a DiscoveryTrendFragment its presenter. The injector keeps a provider, each injectMembers
 * call takes a presenter from it, and injectPresenter stores it in the fragment's field. create
 * and the constructor build the same injector.
 */
package com.vellefen.international.ui.discoverytrend;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that assigns DiscoveryTrendFragment.presenter from the provider.
 */
public final class DiscoveryTrendFragment_MembersInjector implements MembersInjector<DiscoveryTrendFragment> {
    private final Provider<DiscoveryTrendContract.IPresenter> presenterProvider;

    public DiscoveryTrendFragment_MembersInjector(Provider<DiscoveryTrendContract.IPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<DiscoveryTrendFragment> create(Provider<DiscoveryTrendContract.IPresenter> presenterProvider) {
        return new DiscoveryTrendFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(DiscoveryTrendFragment instance) {
        // A new get() runs per injection, so the provider's scope decides whether fragments share
        // a presenter.
        injectPresenter(instance, presenterProvider.get());
    }

    /**
     * The field is written directly, so it must stay non-private.
     */
    public static void injectPresenter(DiscoveryTrendFragment instance, DiscoveryTrendContract.IPresenter presenter) {
        instance.presenter = presenter;
    }
}
