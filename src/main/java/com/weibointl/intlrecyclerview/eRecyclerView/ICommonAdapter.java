package com.weibointl.intlrecyclerview.eRecyclerView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A screen that owns a paged list: it reloads on pull-to-refresh and loads the next page when the
 * list's footer shows.
 */
public interface ICommonAdapter extends SwipeRefreshLayout.OnRefreshListener {

    void onLoadMore();

    /** Makes this screen the one that loads the delegate's next pages. */
    default void wrapperAdapter(IEventDelegate delegate) {
        if (delegate != null) {
            delegate.setLoadMoreListener(this);
        }
    }
}
