/*
 * Shows the hot-topic list with pull-to-refresh and load-more paging, driven by an action/store
 * pair and EventBus. onCreate registers on the bus, binds views, styles the toolbar and root
 * layout, and builds the adapter from the store's data. Refresh gestures call mAction.loadNew, and
 * the load-more footer calls mAction.loadMore. Results arrive as HotTopicInfoUpdataEvent on the
 * main thread, and each event type either replaces the items, appends to them, stops the spinner
 * or pauses paging. The bus registration is undone in onDestroy.
 */
package com.vellefen.international.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.FixedLinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sina.weibocare.R;
import com.vellefen.international.adapter.AllHotTopicAdapter;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.action.AllHotTopicsAction;
import com.vellefen.international.flux.store.AllTopicsStore;
import com.vellefen.international.utility.Res;

import de.greenrobot.event.EventBus;

/**
 * 热门跟踪话题列表.
 */
public class AllTopicsListActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnMoreListener {
    @BindView(R.id.act_root_layout)
    ViewGroup actRootLayout;
    @BindView(R.id.all_topic_listview)
    EasyRecyclerView actAllTopicList;

    /**
     * ui相关.
     */
    AllHotTopicAdapter allHotTopicAdapter;
    /*数据相关*/
    AllTopicsStore store = new AllTopicsStore();
    /**
     * Built with the same store instance whose data initView hands to the adapter as the starting
     * items.
     */
    AllHotTopicsAction mAction = new AllHotTopicsAction(store);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_topiclist);
        // Registers before any load is started, so no update event is missed; it must stay paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Binding has to come before initResourceAndColor, which uses actRootLayout, and before
        // initListener, which uses actAllTopicList.
        ButterKnife.bind(this);
        initResourceAndColor();
        initListener();
        initView();
    }

    @Override
    public void initListener() {
        actAllTopicList.setRefreshListener(this);
    }

    @Override
    public void initResourceAndColor() {
        super.initResourceAndColor();
        setUpToolbar(getString(R.string.hot_topics));
        actRootLayout.setBackgroundDrawable(Res.getDrawable(R.drawable.bg_home));
        actRootLayout.setPadding(0, 0, 0, 0);
    }

    @Override
    public void initView() {
        actAllTopicList = findViewById(R.id.all_topic_listview);
        actAllTopicList.setLayoutManager(new FixedLinearLayoutManager(me));
        actAllTopicList.setEmptyView(R.layout.view_empty_home);
        allHotTopicAdapter = new AllHotTopicAdapter(me);
        allHotTopicAdapter.setItem(store.getData());
        actAllTopicList.setAdapterWithProgress(allHotTopicAdapter);
        // The more footer calls onMoreShow when it scrolls into view and onMoreClick when tapped;
        // both request the next page.
        allHotTopicAdapter.setMore(R.layout.view_more, this);
        allHotTopicAdapter.setError(R.layout.view_errormore, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {

            }

            @Override
            public void onErrorClick() {
                // Tapping the error footer resumes paging, which brings the more footer back and
                // lets it request the page again.
                allHotTopicAdapter.resumeMore();
            }
        });
        allHotTopicAdapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {

            }

            @Override
            public void onNoMoreClick() {
                // Tapping the no-more footer resumes paging in the same way, so another load-more
                // is attempted.
                allHotTopicAdapter.resumeMore();
            }
        });
        // Shows the refresh indicator; the second flag asks the list to also notify its refresh
        // listener, so the first page is loaded through onRefresh.
        actAllTopicList.setRefreshing(true, true);
    }


    @Override
    public void onMoreShow() {
        mAction.loadMore();
    }

    @Override
    public void onMoreClick() {
        mAction.loadMore();
    }

    @Override
    public void onRefresh() {
        mAction.loadNew();
    }


    /**
     * Called on the main thread by EventBus, by method name, for each HotTopicInfoUpdataEvent; the
     * switch on event.type picks the adapter update.
     */
    public void onEventMainThread(Events.HotTopicInfoUpdataEvent event) {
        switch (event.type) {
            case load_new_ok:
                allHotTopicAdapter.setItem(event.data);
                allHotTopicAdapter.notifyDataSetChanged();
                break;
            // An empty refresh still replaces the items, so the old list is cleared and the empty
            // view can show.
            case load_new_empty:
                allHotTopicAdapter.setItem(event.data);
                allHotTopicAdapter.notifyDataSetChanged();
                break;
            case load_new_error:
                // On a failed refresh the current items are kept and only the refresh indicator is
                // stopped.
                actAllTopicList.setRefreshing(false);
                break;
            case load_more_ok:
            // Success and empty results share one branch; an empty batch appends nothing.
            case load_more_empty:
                allHotTopicAdapter.addAll(event.data);
                allHotTopicAdapter.notifyDataSetChanged();
                break;
            case load_more_error:
                // Pausing shows the error footer, whose click handler above resumes paging.
                allHotTopicAdapter.pauseMore();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
