package com.vellefen.international.browser.interfaces

import android.app.Activity

/** The screen a web page is shown in. */
interface BrowserContext {
    fun getActivity(): Activity?
}
