/*
 * Declares no calls beyond the base MVP ones, apart from the presenter's read-only view.
 */
package com.vellefen.international.ui.wordhot

import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView

/**
 * The hot words (WordHotActivity).
 */
interface WordHotContract {
    interface IView : BaseMvpView

    interface IPresenter : BaseMvpPresenter<IView> {
        val view: IView?
    }
}
