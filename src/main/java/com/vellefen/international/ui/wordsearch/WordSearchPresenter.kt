package com.vellefen.international.ui.wordsearch

class WordSearchPresenter : WordSearchContract.IPresenter {
    override var view: WordSearchContract.IView? = null
        private set

    override fun attachView(view: WordSearchContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }
}
