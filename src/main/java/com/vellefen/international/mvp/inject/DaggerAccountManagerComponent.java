/*
 * Builds the accounts screen's injector from an AccountManagerModule, defaulting one when the
 * Builder gets none, and on inject asks that module for a presenter and sets it on the activity.
 */
package com.vellefen.international.mvp.inject;

import com.vellefen.international.mvp.v2.AccountManagerActivity;
import com.vellefen.international.mvp.v2.AccountManagerActivity_MembersInjector;

import dagger.internal.Preconditions;

/**
 * Dagger component for the accounts screen: each inject gives the activity a new presenter from
 * AccountManagerModule.
 */
public final class DaggerAccountManagerComponent implements AccountManagerComponent {
  private final AccountManagerModule accountManagerModule;

  private DaggerAccountManagerComponent(Builder builder) {
    this.accountManagerModule = builder.accountManagerModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static AccountManagerComponent create() {
    return new Builder().build();
  }

  @Override
  public void inject(AccountManagerActivity activity) {
    // Each inject call asks the module again, so two injections yield two distinct presenters.
    AccountManagerActivity_MembersInjector.injectPresenter(
        activity, AccountManagerModule_ProvidePresenterFactory.proxyProvidePresenter(accountManagerModule));
  }

  public static final class Builder {
    private AccountManagerModule accountManagerModule;

    private Builder() {}

    public AccountManagerComponent build() {
      // Creates the default module only when accountManagerModule was not called, so a passed-in
      // module wins.
      if (accountManagerModule == null) {
        this.accountManagerModule = new AccountManagerModule();
      }
      return new DaggerAccountManagerComponent(this);
    }

    /**
     * Rejects null at once via checkNotNull, so a null argument fails here and is never silently
     * replaced by build's default.
     */
    public Builder accountManagerModule(AccountManagerModule accountManagerModule) {
      this.accountManagerModule = Preconditions.checkNotNull(accountManagerModule);
      return this;
    }
  }
}
