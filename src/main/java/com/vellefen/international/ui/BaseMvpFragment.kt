package com.vellefen.international.ui

import com.vellefen.international.WApplication
import com.vellefen.international.app.AppComponent
import com.vellefen.international.fragment.BaseFragment

/**
 * A fragment with a presenter. V and P are the view and presenter types the subclass works with;
 * the subclass gets its presenter injected and attaches it.
 */
abstract class BaseMvpFragment<V, P> : BaseFragment() {
    /** The app's object graph, for inject(this). */
    val appComponent: AppComponent get() = (requireActivity().application as WApplication).appComponent
}
