package com.weibointl.intlrecyclerview.eRecyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sina.weibocare.R;

/**
 * The app's list view: a RecyclerView in a pull-to-refresh layout, with an empty view that shows
 * when the adapter has no items. The first {@code keepHeaders} header rows given to
 * {@link #setAdapter(EAdapter, int)} stay in sight above the empty view.
 */
public class ERecyclerView extends FrameLayout {

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final View emptyView;
    private EAdapter<?> adapter;
    private int keepHeaders;
    private boolean forceShowRefreshing;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            dataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            dataChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            dataChanged();
        }
    };

    public ERecyclerView(Context context) {
        this(context, null);
    }

    public ERecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setEnabled(false);
        recyclerView = new RecyclerView(context);
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The layout may name the empty view (app:layout_empty); else it is a plain text the screens
        // find by this id (the profile sets loading / empty / blocked in it).
        int emptyLayout = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ERecyclerView);
            emptyLayout = a.getResourceId(R.styleable.ERecyclerView_layout_empty, 0);
            a.recycle();
        }
        if (emptyLayout != 0) {
            emptyView = LayoutInflater.from(context).inflate(emptyLayout, this, false);
        } else {
            TextView text = new TextView(context);
            text.setId(R.id.empty_text_profile);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.GRAY);
            emptyView = text;
        }
        emptyView.setVisibility(GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void setAdapter(EAdapter<?> adapter) {
        setAdapter(adapter, 0);
    }

    public void setAdapter(EAdapter<?> adapter, int keepHeaders) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        this.adapter = adapter;
        this.keepHeaders = keepHeaders;
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
    }

    // ---- refresh ----

    /** The pull-to-refresh layout around the list (a page turns pulling on and off on it). */
    public SwipeRefreshLayout getSwipeToRefresh() {
        return refreshLayout;
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshListener = listener;
        refreshLayout.setOnRefreshListener(listener);
        refreshLayout.setEnabled(isEnabled());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        refreshLayout.setEnabled(enabled && refreshListener != null);
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing || forceShowRefreshing);
    }

    /** Shows or hides the spinner; with notify, a shown spinner also runs the refresh listener. */
    public void setRefreshing(boolean refreshing, boolean notify) {
        setRefreshing(refreshing);
        if (refreshing && notify && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /** Keeps the spinner showing, whatever the data does, until called with false. */
    public void setForceShowRefreshing(boolean force) {
        forceShowRefreshing = force;
        refreshLayout.setRefreshing(force);
    }

    // ---- empty view ----

    public void showEmpty() {
        if (!forceShowRefreshing) {
            refreshLayout.setRefreshing(false);
        }
        emptyView.setVisibility(VISIBLE);
        placeEmptyView();
    }

    private void dataChanged() {
        if (!forceShowRefreshing) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null && adapter.getCount() == 0) {
            showEmpty();
        } else {
            emptyView.setVisibility(GONE);
        }
    }

    /** Moves the empty view below the kept headers once they are laid out. */
    private void placeEmptyView() {
        if (keepHeaders <= 0) {
            emptyView.setTranslationY(0);
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                View last = lm == null ? null : lm.findViewByPosition(keepHeaders - 1);
                emptyView.setTranslationY(last == null ? 0 : last.getBottom());
            }
        });
    }
}
