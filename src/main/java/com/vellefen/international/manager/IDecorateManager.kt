package com.vellefen.international.manager

import com.vellefen.international.baseinterface.Decorator
import com.vellefen.international.flux.Func
import io.reactivex.Observable

/** Decorates models of one kind for display (see DecorateManager). */
interface IDecorateManager<T : Decorator> {
    fun applyConfig(config: DecorateConfig)

    /** Decorates the list off the main thread; func gets it back (run) or the failure (fail). */
    fun asncyDecorate(decorators: MutableList<T>, func: Func<Any>)

    fun rxDecorate(decorator: T): Observable<T>

    fun rxDecorate(mutableList: MutableList<T>): Observable<MutableList<T>>
}
