package com.vellefen.international.ui

/** Loads data for a presenter. */
interface BaseMvpAction {
    /** The page name the action's requests and logs carry. */
    fun currentOpenTab(): String

    fun load(isLoadNew: Boolean)

    /** Shows what was kept from the last load, before the network answers. */
    fun loadCache()
}
