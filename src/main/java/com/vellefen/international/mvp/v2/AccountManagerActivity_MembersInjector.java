package com.vellefen.international.mvp.v2;

import com.vellefen.international.mvp.contract.AccountManagerContract;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that assigns AccountManagerActivity.presenter from the provider.
 */
public final class AccountManagerActivity_MembersInjector implements MembersInjector<AccountManagerActivity> {
    private final Provider<AccountManagerContract.Presenter> presenterProvider;

    public AccountManagerActivity_MembersInjector(Provider<AccountManagerContract.Presenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<AccountManagerActivity> create(Provider<AccountManagerContract.Presenter> presenterProvider) {
        return new AccountManagerActivity_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(AccountManagerActivity instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(AccountManagerActivity instance, AccountManagerContract.Presenter presenter) {
        instance.presenter = presenter;
    }
}
