/*
 * Fills ProfileFragment's presenter field from a Dagger provider. The constructor or create keeps
 * the provider; each injectMembers call asks it for a presenter and hands that to injectPresenter,
 * which assigns the field.
 */
package com.vellefen.international.ui.profile;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that assigns ProfileFragment.presenter from the provider.
 */
public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
    private final Provider<ProfileContract.IPresenter> presenterProvider;

    public ProfileFragment_MembersInjector(Provider<ProfileContract.IPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<ProfileFragment> create(Provider<ProfileContract.IPresenter> presenterProvider) {
        return new ProfileFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(ProfileFragment instance) {
        // get() runs on every injection, so whether two fragments share a presenter depends on the
        // provider's binding scope.
        injectPresenter(instance, presenterProvider.get());
    }

    /**
     * The field is written directly, so it must stay non-private.
     */
    public static void injectPresenter(ProfileFragment instance, ProfileContract.IPresenter presenter) {
        instance.presenter = presenter;
    }
}
