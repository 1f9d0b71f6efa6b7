/*
 * Implements the search-my-posts presenter by handing the IStatusPresenter operations to the given
 * instance; it keeps only the attached view itself, which detachView sets back to null.
 */
package com.vellefen.international.ui.searchmyweibo

import com.vellefen.international.util.IStatusPresenter

class SearchMyWeiboPresenter(statusPresenter: IStatusPresenter) : SearchMyWeiboContract.IPresenter,
    IStatusPresenter by statusPresenter {

    override var view: SearchMyWeiboContract.IView? = null
        private set

    override fun attachView(view: SearchMyWeiboContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }
}
