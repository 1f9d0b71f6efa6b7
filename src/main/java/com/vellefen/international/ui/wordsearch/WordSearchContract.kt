package com.vellefen.international.ui.wordsearch

import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView

/**
 * The word search (WordSearchActivity).
 */
interface WordSearchContract {
    interface IView : BaseMvpView

    interface IPresenter : BaseMvpPresenter<IView> {
        val view: IView?
    }
}
