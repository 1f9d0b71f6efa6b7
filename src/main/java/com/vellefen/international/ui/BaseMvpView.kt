package com.vellefen.international.ui

import android.os.Bundle

/** The screen side of an MVP pair. */
interface BaseMvpView {
    /** Arguments the screen hands its presenter's action (which list, which tab...). */
    fun getActionParams(): Bundle? = null
}
