package com.vellefen.international.fragment

/**
 * Told when a fragment becomes visible to the user or stops being visible (tab switches, pages of a
 * pager, the host going to the background).
 */
interface OnFragmentVisibilityChangedListener {
    fun onFragmentVisibilityChanged(visible: Boolean)
}
