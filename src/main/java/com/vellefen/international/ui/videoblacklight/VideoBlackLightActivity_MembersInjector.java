/*
 * Fills VideoBlackLightActivity's presenter field: injectMembers takes a presenter from the
 * provider and passes it to injectPresenter, which assigns it directly. create is a static factory
 * returning the same kind of injector.
 */
package com.vellefen.international.ui.videoblacklight;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoBlackLightActivity_MembersInjector implements MembersInjector<VideoBlackLightActivity> {
    private final Provider<VideoBlackLightContract.IPresenter> presenterProvider;

    public VideoBlackLightActivity_MembersInjector(Provider<VideoBlackLightContract.IPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<VideoBlackLightActivity> create(Provider<VideoBlackLightContract.IPresenter> presenterProvider) {
        return new VideoBlackLightActivity_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(VideoBlackLightActivity instance) {
        // get is called on every injection; whether each activity gets its own presenter depends
        // on the provider.
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(VideoBlackLightActivity instance, VideoBlackLightContract.IPresenter presenter) {
        instance.presenter = presenter;
    }
}
