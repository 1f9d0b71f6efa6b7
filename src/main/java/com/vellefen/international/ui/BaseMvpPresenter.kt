package com.vellefen.international.ui

/** The logic side of an MVP pair; it holds its view between attachView and detachView. */
interface BaseMvpPresenter<V> {
    fun attachView(view: V)

    fun detachView()
}
