/*
 * Fills the short-video fragment's presenter field. create wraps the provider, and injectMembers
 * takes one presenter from it on each call and writes it through injectPresenter.
 */
package com.vellefen.international.ui.videotabfragment.smallvideotab;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that assigns SmallVideoTabFragment.presenter from the provider.
 */
public final class SmallVideoTabFragment_MembersInjector implements MembersInjector<SmallVideoTabFragment> {
    /**
     * Asked again on every injectMembers call, so whether two fragments share a presenter depends
     * on how this provider is bound.
     */
    private final Provider<SmallVideoTabContract.IPresenter> presenterProvider;

    public SmallVideoTabFragment_MembersInjector(Provider<SmallVideoTabContract.IPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<SmallVideoTabFragment> create(Provider<SmallVideoTabContract.IPresenter> presenterProvider) {
        return new SmallVideoTabFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(SmallVideoTabFragment instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    /**
     * The field is written directly, so it must stay non-private.
     */
    public static void injectPresenter(SmallVideoTabFragment instance, SmallVideoTabContract.IPresenter presenter) {
        instance.presenter = presenter;
    }
}
