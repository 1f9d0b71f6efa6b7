package com.vellefen.international.dataProvider

/** Hears what a list provider loaded (on the main thread): a first page, a next page, or a failure. */
interface DataConsumer {
    /** A first page arrived; [data] is the provider's whole list now. */
    fun didFinishedLoadingNewData(provider: DataProvider, data: Any?)

    /** A next page arrived; [data] is that page alone. */
    fun didFinishedLoadingMoreData(provider: DataProvider, data: Any?)

    fun didLoadDataFail(provider: DataProvider, errMessage: String?)
}
