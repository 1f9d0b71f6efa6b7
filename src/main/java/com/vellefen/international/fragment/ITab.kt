package com.vellefen.international.fragment

import androidx.fragment.app.Fragment

/**
 * A tab fragment that holds pages of its own. A "tab" scheme switches the main screen to it and then
 * hands the rest of the scheme to [changeTab] so the page it names is selected.
 */
interface ITab {
    fun getCurrentFragment(): Fragment?

    val currentPosition: Int

    fun getTabCount(): Int

    fun changeTab(tabName: String, nextScheme: String)
}
