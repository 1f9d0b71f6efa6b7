/*
 * Fills MsgStrangerFragment's presenter field: injectMembers takes a presenter from the provider
 * and passes it to injectPresenter, which assigns it directly. create is a static factory
 * returning the same kind of injector.
 */
package com.vellefen.international.ui.msgstranger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MsgStrangerFragment_MembersInjector implements MembersInjector<MsgStrangerFragment> {
    private final Provider<MsgStrangerContract.IPresenter> presenterProvider;

    public MsgStrangerFragment_MembersInjector(Provider<MsgStrangerContract.IPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<MsgStrangerFragment> create(Provider<MsgStrangerContract.IPresenter> presenterProvider) {
        return new MsgStrangerFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(MsgStrangerFragment instance) {
        // get is called on every injection; whether each fragment gets its own presenter depends
        // on the provider.
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(MsgStrangerFragment instance, MsgStrangerContract.IPresenter presenter) {
        instance.presenter = presenter;
    }
}
