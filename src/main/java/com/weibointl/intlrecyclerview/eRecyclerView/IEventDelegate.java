package com.weibointl.intlrecyclerview.eRecyclerView;

/**
 * The paging footer of a list: it asks its listener for the next page when it shows, and is switched
 * to "error" or "no more" by the page results.
 */
public interface IEventDelegate {

    void setLoadMoreListener(ICommonAdapter listener);

    void switch2NoMore();

    void switch2ErrorMore();
}
