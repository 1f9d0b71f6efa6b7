/*
 * Sets the presenter of an IndexV2Fragment. injectMembers asks the provider once per call and
 * hands the result to injectPresenter, which can also be used alone with a presenter already in
 * hand.
 */
package com.vellefen.international.ui.indexv2;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that assigns IndexV2Fragment.presenter from the provider.
 */
public final class IndexV2Fragment_MembersInjector implements MembersInjector<IndexV2Fragment> {
    /**
     * Kept as given; nothing is fetched until injectMembers runs.
     */
    private final Provider<IndexV2Contract.IPresenter> presenterProvider;

    public IndexV2Fragment_MembersInjector(Provider<IndexV2Contract.IPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<IndexV2Fragment> create(Provider<IndexV2Contract.IPresenter> presenterProvider) {
        return new IndexV2Fragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(IndexV2Fragment instance) {
        // Each call asks the provider again, so whether two fragments share one presenter depends
        // on the provider.
        injectPresenter(instance, presenterProvider.get());
    }

    /**
     * The field is written directly, so it must stay non-private.
     */
    public static void injectPresenter(IndexV2Fragment instance, IndexV2Contract.IPresenter presenter) {
        instance.presenter = presenter;
    }
}
