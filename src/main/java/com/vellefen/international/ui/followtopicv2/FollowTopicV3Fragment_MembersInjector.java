/*
 * Sets the presenter of a FollowTopicV3Fragment. injectMembers asks the provider once per call and
 * hands the result to injectPresenter, which can also be called on its own with a presenter
 * already in hand.
 */
package com.vellefen.international.ui.followtopicv2;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that assigns FollowTopicV3Fragment.presenter from the provider.
 */
public final class FollowTopicV3Fragment_MembersInjector implements MembersInjector<FollowTopicV3Fragment> {
    /**
     * Kept as given; no presenter is fetched until injectMembers runs.
     */
    private final Provider<FollowTopicV2Contract.IPresenter> presenterProvider;

    public FollowTopicV3Fragment_MembersInjector(Provider<FollowTopicV2Contract.IPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<FollowTopicV3Fragment> create(Provider<FollowTopicV2Contract.IPresenter> presenterProvider) {
        return new FollowTopicV3Fragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(FollowTopicV3Fragment instance) {
        // Each call asks the provider again, so whether two fragments share a presenter depends on
        // the provider.
        injectPresenter(instance, presenterProvider.get());
    }

    /**
     * The field is written directly, so it must stay non-private.
     */
    public static void injectPresenter(FollowTopicV3Fragment instance, FollowTopicV2Contract.IPresenter presenter) {
        instance.presenter = presenter;
    }
}
