/*
 * Shows a refreshable list of hot search topics under a search bar that opens the search screen.
 * Opening the view, pulling to refresh and tapping the tab all call SearchAction.loadHotSearch.
 * The SearchHotUpdateEvent that answers arrives on the main thread through EventBus, stops the
 * spinner and replaces the list with SearchStore's topics. A description from the saved
 * JSON_SEARCH_HOT config, when present, adds two header rows above the list.
 */
package com.vellefen.international.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lib.weico.WIActions;
import com.lib.vellefen.wlog.WlogAgent;
import com.sina.weibocare.R;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.adapter.HotSearchAdapter;
import com.vellefen.international.customDialog.VellefenPreventEvent;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.action.SearchAction;
import com.vellefen.international.flux.store.SearchStore;
import com.vellefen.international.ui.search.SearchActivity;
import com.vellefen.international.ui.search.SearchHotConfig;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.StringUtil;
import com.vellefen.international.utility.Utils;

import de.greenrobot.event.EventBus;

public class HotSearchFragment extends BaseTabFragment {

    private EasyRecyclerView mHotSearchList;
    private HotSearchAdapter mHotSearchAdapter;
    ViewGroup mRootLayout;
    private View mLlSearchBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers before the view exists; the event handler uses mHotSearchList, so an update is
        // only expected after onViewCreated. The matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_search_hot, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because it assigns mRootLayout, which initResourceAndColor uses.
        initView(view);
        initResourceAndColor();
        refreshData();
        // The spinner stays on until onEventMainThread turns it off when the topics arrive.
        mHotSearchList.setRefreshing(true);
    }

    @Override
    public void clickTabToRefresh(boolean doubleClick) {
        super.clickTabToRefresh(doubleClick);
        // Tapping the tab reloads the topics and shows the spinner, whatever the doubleClick value
        // passed to super.
        refreshData();
        mHotSearchList.setRefreshing(true);
    }

    private void refreshData() {
        SearchAction.getInstance().loadHotSearch();
    }

    @Override
    public void initResourceAndColor() {
        super.initResourceAndColor();
        mRootLayout.setBackgroundDrawable(Res.getDrawable(R.drawable.bg_home));
        // Clears any padding on the root layout after the background is set.
        mRootLayout.setPadding(0,0,0,0);

    }

    public void initView(View view) {
        mRootLayout = (ViewGroup) view.findViewById(R.id.ll_root_layout);
        mLlSearchBar = view.findViewById(R.id.ll_search_bar);
        mHotSearchList = (EasyRecyclerView) view.findViewById(R.id.lv_hot_search);
        mHotSearchAdapter = new HotSearchAdapter(getContext());
        LinearLayoutManager mLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mHotSearchList.setLayoutManager(mLayout);
        mHotSearchList.setRefreshEnable(true);
        mHotSearchList.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        mHotSearchList.setNestedScrollingEnabled(true);
        // Ignored while VellefenPreventEvent blocks input, so repeated taps do not stack search
        // screens.
        mLlSearchBar.setOnClickListener(view1 -> {
            if (VellefenPreventEvent.isPreventEvent()) return;
            WIActions.startActivityWithAction(
                    new Intent(getActivity(), SearchActivity.class),
                    Constant.Transaction.PRESENT_UP
            );
            WlogAgent.storeWLogForAct("5397",WlogAgent.getBaseExtString().toString());
        });
        // Reads the saved config; if it cannot be parsed or has no search-hot entry, the header
        // stays empty and no header rows are added.
        String content = Setting.getInstance().loadString("JSON_SEARCH_HOT");
        SearchHotConfig config = JsonUtil.getInstance().fromJsonSafe(content, SearchHotConfig.class);
        String header = "";
        if (config != null && config.getSearchHot() != null) {
            header = config.getSearchHot().getDesc();
        }
        // A non-empty description adds two headers: an 11dp spacer in the page background color,
        // then the description text.
        if (!StringUtil.isEmpty(header)) {
            mHotSearchAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
                @Override
                public View onCreateView(ViewGroup parent) {
                    View view = new View(getContext());
                    // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the spacer spans the full
                    // width.
                    view.setLayoutParams(new ViewGroup.LayoutParams(-1, Utils.dip2px(11f)));
                    view.setBackgroundColor(Res.getColor(R.color.w_page_bg));
                    return view;
                }

                @Override
                public void onBindView(View headerView) {

                }
            });
            String finalHeader = header;
            mHotSearchAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
                @Override
                public View onCreateView(ViewGroup parent) {
                    TextView view = new TextView(getContext());
                    view.setText(finalHeader);
                    view.setGravity(Gravity.CENTER_VERTICAL);
                    view.setTextSize(14);
                    view.setTextColor(Res.getColor(R.color.w_quarternary_time));
                    view.setPadding(
                            Utils.dip2px(14f),
                            Utils.dip2px(8f),
                            Utils.dip2px(14f),
                            Utils.dip2px(8f)
                    );
                    // Kept out of the accessibility tree, so screen readers skip the description
                    // row.
                    view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    return view;
                }

                @Override
                public void onBindView(View headerView) {

                }
            });
        }
        // Set after the headers are added, so they appear above the topics.
        mHotSearchList.setAdapter(mHotSearchAdapter);
    }

    public void onEventMainThread(Events.SearchHotUpdateEvent event) {
        // Stops both the pull-to-refresh spinner and the tab-click refresh state before replacing
        // the rows.
        mHotSearchList.setRefreshing(false);
        setClickRefreshing(false);
        // Clearing first means each update replaces the old topics instead of adding to them.
        mHotSearchAdapter.clear();
        mHotSearchAdapter.addAll(SearchStore.getInstance().getHotSearchTopics());
        mHotSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super, so no update reaches the list while the view is being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
