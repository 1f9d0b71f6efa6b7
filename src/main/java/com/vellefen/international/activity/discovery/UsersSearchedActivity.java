/*
 * Shows the users who match keywords passed in the launching intent. Tapping a user either opens
 * that user's profile or, in the two picker modes, closes the screen and posts the choice on
 * EventBus. onCreate must run initView, then initData, then initListener, because initData builds
 * the adapter that initListener attaches its click handler to. Pull-to-refresh and the adapter's
 * load-more footer both ask SearchUserAndStatusProvider for results, and the provider reports back
 * through cDataConsumer. New results replace the list and more results are appended; on failure,
 * loading is paused until the user taps the footer.
 */
package com.vellefen.international.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.FixedLinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lib.weico.WIActions;
import com.sina.weibocare.R;
import com.vellefen.international.adapter.FriendsAdapter;
import com.vellefen.international.dataProvider.DataConsumer;
import com.vellefen.international.dataProvider.DataProvider;
import com.vellefen.international.dataProvider.SearchUserAndStatusProvider;
import com.vellefen.international.flux.Events;
import com.vellefen.international.lib.swipeweico.SwipeActivity;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UsersSearchedActivity extends SwipeActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * This keeps a reference to the activity itself for use inside anonymous listeners, where
     * `this` would mean the listener instead.
     */
    private UsersSearchedActivity cActivity = this;

    private EasyRecyclerView cCustomListView;
    private FriendsAdapter cFollowersAdapter;
    private SearchUserAndStatusProvider cProvider;

    /**
     * The consumer callbacks reassign this list; after a load-more it holds only the last page
     * fetched, not the whole list.
     */
    private List<User> cUsers = new ArrayList<>();

    private String cKeyWords;
    /**
     * Holds the "key_search_from" extra, which picks the click mode; when it is null or empty, the
     * screen works as a normal browser.
     */
    private String cFromMention;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers);
        setUpToolbar(getResources().getString(R.string.all_user));
        initView();
        initData();
        initListener();
        initResourceAndColor();
    }

    @Override
    public void initListener() {
        super.initListener();
        cFollowersAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions outside the adapter's item range are ignored, so getItem is never
                // called with an invalid index.
                if(position < 0 || position >= cFollowersAdapter.getCount()){
                    return;
                }
                User user = cFollowersAdapter.getItem(position);
                // In mention mode the chosen screen name is wrapped in a one-element list before
                // it is posted.
                if("key_mention".equals(cFromMention)) {
                    finish();
                    List<String> screen_names = new ArrayList<>();
                    screen_names.add(user.getScreen_name());
                    EventBus.getDefault().post(new Events.MentionUserEvent(screen_names));
                }else if("key_search_user".equals(cFromMention)){
                    finish();
                    EventBus.getDefault().post(new Events.SearchUserForResultEvent(user));
                }
                else{
                    // Any other mode value, including null, opens the user's profile.
                    WIActions.openProfile(cActivity,user);
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        cCustomListView = (EasyRecyclerView) findViewById(R.id.followers_listview);
        cCustomListView.setLayoutManager(new FixedLinearLayoutManager(me));
        findViewById(R.id.headerFollower).setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        cKeyWords = intent.getStringExtra("key_words");
        cFromMention = intent.getStringExtra("key_search_from");
        cProvider = new SearchUserAndStatusProvider(cDataConsumer);
        // Follow buttons appear only in browse mode and only when someone is logged in; opening in
        // "key_mention" mode, for example, hides them.
        boolean showFollowButton = TextUtils.isEmpty(cFromMention) && !AccountsStore.isUnlogin();
        cFollowersAdapter = new FriendsAdapter(cUsers, cActivity, showFollowButton);
        // Both showing the footer and tapping it request the next page; with empty keywords
        // nothing is requested.
        cFollowersAdapter.setMore(R.layout.view_more , new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                if(!TextUtils.isEmpty(cKeyWords)) {
                    cProvider.loadSearchMoreUsers(cKeyWords);
                }
            }

            @Override
            public void onMoreClick() {
                if(!TextUtils.isEmpty(cKeyWords)) {
                    cProvider.loadSearchMoreUsers(cKeyWords);
                }
            }
        });
        cFollowersAdapter.setError(R.layout.view_errormore, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }
            @Override
            public void onErrorClick() {
                // Tapping the error footer re-enables load-more, so the next time the footer
                // shows, onMoreShow fetches again.
                cFollowersAdapter.resumeMore();
            }
        });
        cFollowersAdapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
            }
            @Override
            public void onNoMoreClick() {
                cFollowersAdapter.resumeMore();
            }
        });
        cCustomListView.setAdapter(cFollowersAdapter);
        cCustomListView.setRefreshListener(this);
        // The second argument also notifies the refresh listener, which is how onRefresh starts
        // the first search when the screen opens.
        cCustomListView.setRefreshing(true, true);
    }

    @Override
    public void onRefresh() {
        if(!TextUtils.isEmpty(cKeyWords))
            cProvider.loadSearchUsers(cKeyWords);
    }

    private DataConsumer cDataConsumer = new com.vellefen.international.dataProvider.DataConsumer(){

        @Override
        public void didFinishedLoadingNewData(DataProvider provider, Object data) {
            // The full list is taken from the provider's cUsers field rather than from data, and
            // setItem replaces everything shown.
            cUsers = cProvider.cUsers;
            cFollowersAdapter.setItem(cUsers);
        }

        @Override
        public void didFinishedLoadingMoreData(DataProvider provider, Object data) {
            // Here data is only the newly loaded page, so it is appended to what is already shown.
            cUsers = (List<User>) data;
            cFollowersAdapter.addAll(cUsers);
        }

        @Override
        public void didLoadDataFail(DataProvider provider, String errMessage) {
            // Stopping the spinner and pausing load-more stops further automatic requests until
            // the user taps the footer, which calls resumeMore.
            cCustomListView.setRefreshing(false);
            cFollowersAdapter.pauseMore();
        }
    };

}
