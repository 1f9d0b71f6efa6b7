/*
 * Pairs a view with no methods of its own and a presenter that exposes its attached view, null
 * when none.
 */
package com.vellefen.international.ui.wordnearby

import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView

/**
 * The words around the user (WordNearbyActivity).
 */
interface WordNearbyContract {
    interface IView : BaseMvpView

    interface IPresenter : BaseMvpPresenter<IView> {
        val view: IView?
    }
}
