/*
 * Injects SearchTopicFragment's presenter. create wraps a presenter provider, and injectMembers
 * asks that provider for a presenter and writes it straight into the fragment's presenter field.
 */
package com.vellefen.international.ui.searchtopic;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that assigns SearchTopicFragment.presenter from the provider.
 */
public final class SearchTopicFragment_MembersInjector implements MembersInjector<SearchTopicFragment> {
    private final Provider<SearchTopicContract.IPresenter> presenterProvider;

    public SearchTopicFragment_MembersInjector(Provider<SearchTopicContract.IPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<SearchTopicFragment> create(Provider<SearchTopicContract.IPresenter> presenterProvider) {
        return new SearchTopicFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(SearchTopicFragment instance) {
        // get() is called on every injection, so whether two fragments share one presenter depends
        // on how the provider is scoped.
        injectPresenter(instance, presenterProvider.get());
    }

    /**
     * The field is written directly, so it must stay non-private.
     */
    public static void injectPresenter(SearchTopicFragment instance, SearchTopicContract.IPresenter presenter) {
        instance.presenter = presenter;
    }
}
