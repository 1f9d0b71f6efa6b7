/*
 * Hands a CardlistFragmentV3Fragment its presenter. The injector keeps one provider, and each
 * injectMembers call takes a presenter from it and stores it through injectPresenter. The static
 * create method and the constructor build the same injector, and injectPresenter can also be
 * called directly with a presenter that did not come from a provider.
 */
package com.vellefen.international.ui.cardlistfragmentv3;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that assigns CardlistFragmentV3Fragment.presenter from the provider.
 */
public final class CardlistFragmentV3Fragment_MembersInjector implements MembersInjector<CardlistFragmentV3Fragment> {
    private final Provider<CardlistFragmentV3Contract.IPresenter> presenterProvider;

    public CardlistFragmentV3Fragment_MembersInjector(Provider<CardlistFragmentV3Contract.IPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<CardlistFragmentV3Fragment> create(Provider<CardlistFragmentV3Contract.IPresenter> presenterProvider) {
        return new CardlistFragmentV3Fragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(CardlistFragmentV3Fragment instance) {
        // A new get() runs on each injection, so the provider's scope decides whether fragments
        // share a presenter.
        injectPresenter(instance, presenterProvider.get());
    }

    /**
     * The field is written directly, so it must stay non-private.
     */
    public static void injectPresenter(CardlistFragmentV3Fragment instance, CardlistFragmentV3Contract.IPresenter presenter) {
        // Until this runs, the fragment's lateinit presenter is unset, which is why its
        // detachPresenter checks isInitialized.
        instance.presenter = presenter;
    }
}
