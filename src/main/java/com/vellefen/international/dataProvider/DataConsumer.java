package com.vellefen.international.dataProvider;

/** Hears how a provider's load ended (on the main thread): a first page, a further page, or a failure. */
public interface DataConsumer {
    /** A fresh load ended; data is the provider's whole list. */
    void didFinishedLoadingNewData(DataProvider provider, Object data);

    /** A further page came; data is only that page. */
    void didFinishedLoadingMoreData(DataProvider provider, Object data);

    void didLoadDataFail(DataProvider provider, String errMessage);
}
