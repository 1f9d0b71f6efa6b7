package com.vellefen.international.ui.worddetail

import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView

/**
 * One word of the word lists (WordDetailActivity).
 */
interface WordDetailContract {
    interface IView : BaseMvpView

    interface IPresenter : BaseMvpPresenter<IView> {
        val view: IView?
    }
}
