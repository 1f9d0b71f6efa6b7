/*
 * Fills a TestActivity's presenter field. The constructor and create only keep the provider; each
 * injectMembers call takes a value from it and passes it to the static injectPresenter, which
 * writes the field directly.
 */
package com.vellefen.international.ui.test;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that assigns TestActivity.presenter from the provider.
 */
public final class TestActivity_MembersInjector implements MembersInjector<TestActivity> {
    private final Provider<TestContract.IPresenter> presenterProvider;

    public TestActivity_MembersInjector(Provider<TestContract.IPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<TestActivity> create(Provider<TestContract.IPresenter> presenterProvider) {
        return new TestActivity_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(TestActivity instance) {
        // The provider is asked at each injection, not when the injector is built.
        injectPresenter(instance, presenterProvider.get());
    }

    /**
     * The field is written directly, so it must stay non-private.
     */
    public static void injectPresenter(TestActivity instance, TestContract.IPresenter presenter) {
        instance.presenter = presenter;
    }
}
