/*
 * Fills SmallVideoFragment's presenter field: injectMembers takes a presenter from the provider
 * and passes it to injectPresenter, which assigns it directly. create is a static factory
 * returning the same kind of injector.
 */
package com.vellefen.international.ui.smallvideo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmallVideoFragment_MembersInjector implements MembersInjector<SmallVideoFragment> {
    private final Provider<SmallVideoContract.IPresenter> presenterProvider;

    public SmallVideoFragment_MembersInjector(Provider<SmallVideoContract.IPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<SmallVideoFragment> create(Provider<SmallVideoContract.IPresenter> presenterProvider) {
        return new SmallVideoFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(SmallVideoFragment instance) {
        // get is called on every injection; whether each fragment gets its own presenter depends
        // on the provider.
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(SmallVideoFragment instance, SmallVideoContract.IPresenter presenter) {
        instance.presenter = presenter;
    }
}
