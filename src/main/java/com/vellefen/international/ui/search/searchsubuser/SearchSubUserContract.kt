package com.vellefen.international.ui.search.searchsubuser

import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView

/**
 * The users tab of the search results.
 */
interface SearchSubUserContract {
    interface IView : BaseMvpView

    interface IPresenter : BaseMvpPresenter<IView> {
        val view: IView?
    }
}
