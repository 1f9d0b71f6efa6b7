package com.vellefen.international.ui

import com.vellefen.international.lib.swipeweico.SwipeActivity

/**
 * A screen with a presenter. V and P are the view and presenter types the subclass works with;
 * the subclass gets its presenter injected and attaches it.
 */
abstract class BaseMvpActivity<V, P> : SwipeActivity()
