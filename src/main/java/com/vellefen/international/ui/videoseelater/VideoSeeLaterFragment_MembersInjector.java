/*
 * Fills the see-later fragment's presenter field. create wraps the provider, and injectMembers
 * takes one presenter from it on each call and writes it through injectPresenter.
 */
package com.vellefen.international.ui.videoseelater;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that assigns VideoSeeLaterFragment.presenter from the provider.
 */
public final class VideoSeeLaterFragment_MembersInjector implements MembersInjector<VideoSeeLaterFragment> {
    /**
     * Asked again on every injectMembers call, so whether two fragments share a presenter depends
     * on how this provider is bound, not on this class.
     */
    private final Provider<VideoSeeLaterContract.IPresenter> presenterProvider;

    public VideoSeeLaterFragment_MembersInjector(Provider<VideoSeeLaterContract.IPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<VideoSeeLaterFragment> create(Provider<VideoSeeLaterContract.IPresenter> presenterProvider) {
        return new VideoSeeLaterFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(VideoSeeLaterFragment instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    /**
     * The field is written directly, so it must stay non-private.
     */
    public static void injectPresenter(VideoSeeLaterFragment instance, VideoSeeLaterContract.IPresenter presenter) {
        instance.presenter = presenter;
    }
}
