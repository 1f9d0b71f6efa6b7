/*
 * Fills a SuperTopicFragment's presenter field. The constructor and create only keep the provider;
 * each injectMembers call asks it for a value and passes that to the static injectPresenter, which
 * can also be called alone to set a given presenter.
 */
package com.vellefen.international.ui.supertopic;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that assigns SuperTopicFragment.presenter from the provider.
 */
public final class SuperTopicFragment_MembersInjector implements MembersInjector<SuperTopicFragment> {
    private final Provider<SuperTopicContract.IPresenter> presenterProvider;

    public SuperTopicFragment_MembersInjector(Provider<SuperTopicContract.IPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<SuperTopicFragment> create(Provider<SuperTopicContract.IPresenter> presenterProvider) {
        return new SuperTopicFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(SuperTopicFragment instance) {
        // The provider is asked at injection time, not when the injector is built, so each
        // fragment gets whatever it yields at that moment.
        injectPresenter(instance, presenterProvider.get());
    }

    /**
     * The field is written directly, so it must stay non-private.
     */
    public static void injectPresenter(SuperTopicFragment instance, SuperTopicContract.IPresenter presenter) {
        instance.presenter = presenter;
    }
}
