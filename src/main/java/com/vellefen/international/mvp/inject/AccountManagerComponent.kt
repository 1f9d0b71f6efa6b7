/*
 * Dagger component with one inject method that fills AccountManagerActivity's members from
 * AccountManagerModule's providers.
 */
package com.vellefen.international.mvp.inject

import com.vellefen.international.mvp.v2.AccountManagerActivity
import dagger.Component

/** Injects the accounts screen. */
@Component(modules = [AccountManagerModule::class])
interface AccountManagerComponent {
    fun inject(activity: AccountManagerActivity)
}
