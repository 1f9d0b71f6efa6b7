/*
 * Dagger component whose one inject method fills AboutActivity's members from AboutModule's
 * providers.
 */
package com.vellefen.international.mvp.inject

import com.vellefen.international.mvp.v2.AboutActivity
import dagger.Component

/** Injects the about screen. */
@Component(modules = [AboutModule::class])
interface AboutComponent {
    fun inject(activity: AboutActivity)
}
