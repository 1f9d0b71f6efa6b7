/*
 * Sets the presenter of a FunnyVideoFragment. injectMembers asks the provider once per call and
 * passes the result to injectPresenter.
 */
package com.vellefen.international.ui.funnyvideo;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that assigns FunnyVideoFragment.presenter from the provider.
 */
public final class FunnyVideoFragment_MembersInjector implements MembersInjector<FunnyVideoFragment> {
    private final Provider<FunnyVideoContract.IPresenter> presenterProvider;

    public FunnyVideoFragment_MembersInjector(Provider<FunnyVideoContract.IPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<FunnyVideoFragment> create(Provider<FunnyVideoContract.IPresenter> presenterProvider) {
        return new FunnyVideoFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(FunnyVideoFragment instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    /**
     * Writes the field directly, so the field must not be private. It can also be called alone to
     * set a presenter already in hand.
     */
    public static void injectPresenter(FunnyVideoFragment instance, FunnyVideoContract.IPresenter presenter) {
        instance.presenter = presenter;
    }
}
