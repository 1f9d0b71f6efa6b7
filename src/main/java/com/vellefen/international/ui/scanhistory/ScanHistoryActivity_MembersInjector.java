/*
 * Fills the presenter field of a ScanHistoryActivity: injectMembers asks the stored provider for a
 * presenter on each call and passes it to injectPresenter, which only assigns it.
 */
package com.vellefen.international.ui.scanhistory;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that assigns ScanHistoryActivity.presenter from the provider.
 */
public final class ScanHistoryActivity_MembersInjector implements MembersInjector<ScanHistoryActivity> {
    private final Provider<ScanHistoryContract.IPresenter> presenterProvider;

    public ScanHistoryActivity_MembersInjector(Provider<ScanHistoryContract.IPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<ScanHistoryActivity> create(Provider<ScanHistoryContract.IPresenter> presenterProvider) {
        return new ScanHistoryActivity_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(ScanHistoryActivity instance) {
        // The provider is asked anew on every injection, so whether activities share a presenter
        // depends on how the provider scopes it.
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(ScanHistoryActivity instance, ScanHistoryContract.IPresenter presenter) {
        // Direct assignment from this class requires the field to be non-private.
        instance.presenter = presenter;
    }
}
