package com.vellefen.international.dataProvider;

/**
 * Loads a screen's list page by page and tells its consumer; a provider whose consumer has gone
 * ({@link #release()}) tells nobody.
 */
public abstract class DataProvider {
    protected DataConsumer consumer;

    protected DataProvider(DataConsumer consumer) {
        this.consumer = consumer;
    }

    public void release() {
        consumer = null;
    }

    protected void finishedNew(Object data) {
        if (consumer != null) consumer.didFinishedLoadingNewData(this, data);
    }

    protected void finishedMore(Object data) {
        if (consumer != null) consumer.didFinishedLoadingMoreData(this, data);
    }

    protected void failed(String message) {
        if (consumer != null) consumer.didLoadDataFail(this, message);
    }
}
