package com.vellefen.international.ui

import com.vellefen.international.WApplication
import com.vellefen.international.app.AppComponent
import com.vellefen.international.lib.swipeweico.SwipeActivity

/**
 * A screen with a presenter. V and P are the view and presenter types the subclass works with;
 * the subclass gets its presenter injected and attaches it.
 */
abstract class BaseMvpActivity<V, P> : SwipeActivity() {
    /** The app's object graph, for inject(this). */
    val appComponent: AppComponent get() = (application as WApplication).appComponent
}
