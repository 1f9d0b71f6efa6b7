package com.vellefen.international.dataProvider

/** Hears how a provider's request ended (on the main thread). */
interface RequestConsumer {
    /** The answer's body as text. */
    fun didFinishedRequest(provider: RequestProvider, obj: Any?)

    fun didLoadRequestFail(provider: RequestProvider, failMsg: String?)
}
