// Stand-in for com.jude.easyrecyclerview.EasyRecyclerView (EasyRecyclerView library, not served by
// any registry): a RecyclerView inside a pull-to-refresh layout, with a progress, an empty and an
// error view shown in its place. It stops refreshing and picks the list or the empty view whenever
// its adapter's data changes.
package com.jude.easyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class EasyRecyclerView extends FrameLayout implements IRecyclerHolder {

    private final SwipeRefreshLayout mPtrLayout;
    private final RecyclerView mRecycler;
    private final FrameLayout mProgressView;
    private final FrameLayout mEmptyView;
    private final FrameLayout mErrorView;
    private View mEmpty;
    private View mError;
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener;
    private RecyclerView.AdapterDataObserver mEasyDataObserver;

    /**
     * Only full changes, insertions and removals call update here; unlike the library's observer,
     * item range changes and moves leave the shown view as it is.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }
    };

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs reach only FrameLayout: the library's own attributes, such as its empty, progress and
     * error layouts, are not read, so the empty and error views must be set from code and the
     * progress view is always a plain ProgressBar.
     */
    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPtrLayout = new SwipeRefreshLayout(context);
        mPtrLayout.setEnabled(false);
        mRecycler = new RecyclerView(context);
        mRecycler.setClipToPadding(false);
        mPtrLayout.addView(mRecycler, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mPtrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgressView = cover(context);
        mProgressView.addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        mEmptyView = cover(context);
        mErrorView = cover(context);
    }

    private FrameLayout cover(Context context) {
        FrameLayout layout = new FrameLayout(context);
        layout.setVisibility(GONE);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }

    // ---- list ----

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return mPtrLayout;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecycler.getLayoutManager();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecycler.addItemDecoration(decoration);
    }

    private RecyclerView.OnScrollListener mScrollListener;

    /** The list's scroll listener; one set before is replaced. */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (mScrollListener != null) mRecycler.removeOnScrollListener(mScrollListener);
        mScrollListener = listener;
        if (listener != null) mRecycler.addOnScrollListener(listener);
    }

    public void scrollToPosition(int position) {
        mRecycler.scrollToPosition(position);
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecycler.getAdapter();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        attach(adapter);
        showRecycler();
    }

    /** Shows the progress view until the adapter's data first changes. */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        attach(adapter);
        showProgress();
    }

    private void attach(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = mRecycler.getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(currentObserver());
        }
        mRecycler.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(currentObserver());
        }
    }

    private RecyclerView.AdapterDataObserver currentObserver() {
        return mEasyDataObserver != null ? mEasyDataObserver : observer;
    }

    /**
     * Puts the given observer in place of this view's own (which stops the refresh and shows the
     * empty view) for the adapters set from now on; null brings the own one back.
     */
    public void setEasyDataObserver(RecyclerView.AdapterDataObserver dataObserver) {
        RecyclerView.Adapter adapter = mRecycler.getAdapter();
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(currentObserver());
        }
        mEasyDataObserver = dataObserver;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(currentObserver());
        }
    }

    private void update() {
        mPtrLayout.setRefreshing(false);
        RecyclerView.Adapter adapter = mRecycler.getAdapter();
        boolean empty;
        if (adapter instanceof RecyclerArrayAdapter) {
            RecyclerArrayAdapter<?> array = (RecyclerArrayAdapter<?>) adapter;
            empty = array.getCount() == 0 && array.getHeaderCount() == 0;
        } else {
            empty = adapter == null || adapter.getItemCount() == 0;
        }
        if (empty && mEmpty != null) {
            showEmpty();
        } else {
            showRecycler();
        }
    }

    // ---- refresh ----

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mRefreshListener = listener;
        mPtrLayout.setEnabled(true);
        mPtrLayout.setOnRefreshListener(listener);
    }

    public void setRefreshEnable(boolean enable) {
        mPtrLayout.setEnabled(enable);
    }

    public void setRefreshing(boolean refreshing) {
        mPtrLayout.setRefreshing(refreshing);
    }

    /**
     * Shows or hides the spinner; with notify, a shown spinner also runs the refresh listener. Screens
     * call it from their cache-reading threads too: off the main thread it runs on the main thread.
     */
    public void setRefreshing(final boolean refreshing, final boolean notify) {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setRefreshing(refreshing, notify);
                }
            });
            return;
        }
        mPtrLayout.setRefreshing(refreshing);
        if (refreshing && notify && mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    // ---- state views ----

    public void setEmptyView(int layoutRes) {
        mEmptyView.removeAllViews();
        mEmpty = LayoutInflater.from(getContext()).inflate(layoutRes, mEmptyView, false);
        mEmptyView.addView(mEmpty);
    }

    public View getEmptyView() {
        return mEmpty;
    }

    public void setErrorView(int layoutRes) {
        mErrorView.removeAllViews();
        mError = LayoutInflater.from(getContext()).inflate(layoutRes, mErrorView, false);
        mErrorView.addView(mError);
    }

    public View getErrorView() {
        return mError;
    }

    private void show(View shown) {
        mProgressView.setVisibility(shown == mProgressView ? VISIBLE : GONE);
        mEmptyView.setVisibility(shown == mEmptyView ? VISIBLE : GONE);
        mErrorView.setVisibility(shown == mErrorView ? VISIBLE : GONE);
        mRecycler.setVisibility(shown == mRecycler ? VISIBLE : INVISIBLE);
    }

    public void showProgress() {
        show(mProgressView);
    }

    public void showEmpty() {
        mPtrLayout.setRefreshing(false);
        show(mEmpty != null ? mEmptyView : mRecycler);
    }

    public void showError() {
        mPtrLayout.setRefreshing(false);
        show(mError != null ? mErrorView : mRecycler);
    }

    public void showRecycler() {
        show(mRecycler);
    }
}
