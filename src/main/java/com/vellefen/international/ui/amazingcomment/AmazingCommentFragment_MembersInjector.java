/*
 * Puts a presenter from its provider into AmazingCommentFragment's presenter field. create builds
 * an injector for a given provider.
 */
package com.vellefen.international.ui.amazingcomment;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that assigns AmazingCommentFragment.presenter from the provider.
 */
public final class AmazingCommentFragment_MembersInjector implements MembersInjector<AmazingCommentFragment> {
    private final Provider<AmazingCommentContract.IPresenter> presenterProvider;

    public AmazingCommentFragment_MembersInjector(Provider<AmazingCommentContract.IPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<AmazingCommentFragment> create(Provider<AmazingCommentContract.IPresenter> presenterProvider) {
        return new AmazingCommentFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(AmazingCommentFragment instance) {
        // Each call asks the provider again, so whether the fragment gets a shared or a fresh
        // presenter depends on the provider.
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(AmazingCommentFragment instance, AmazingCommentContract.IPresenter presenter) {
        instance.presenter = presenter;
    }
}
