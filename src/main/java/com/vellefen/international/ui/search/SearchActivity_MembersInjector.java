/*
 * injectMembers asks the provider for a presenter on each call and hands it to the static
 * injectPresenter, which writes the activity's field. create builds the injector around that
 * provider.
 */
package com.vellefen.international.ui.search;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that assigns SearchActivity.presenter from the provider.
 */
public final class SearchActivity_MembersInjector implements MembersInjector<SearchActivity> {
    /**
     * Read once per injectMembers call; whether the same presenter comes back each time depends on
     * the provider.
     */
    private final Provider<SearchContract.IPresenter> presenterProvider;

    public SearchActivity_MembersInjector(Provider<SearchContract.IPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<SearchActivity> create(Provider<SearchContract.IPresenter> presenterProvider) {
        return new SearchActivity_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(SearchActivity instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    /**
     * The field is written directly, so it must stay non-private.
     */
    public static void injectPresenter(SearchActivity instance, SearchContract.IPresenter presenter) {
        instance.presenter = presenter;
    }
}
