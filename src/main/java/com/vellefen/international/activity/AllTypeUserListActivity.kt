/*
 * onCreate reads the extras and sets the presenter's user id and container id, and only then
 * attaches itself as the presenter's view. It then sets up the adapter with its more, no-more and
 * error footers and starts in the refreshing state. The presenter answers through showData, which
 * replaces or appends rows; a pull to refresh calls loadNew. onDestroy unsubscribes the presenter.
 */
package com.vellefen.international.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.FixedLinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.vellefen.international.adapter.FriendsAdapter
import com.vellefen.international.flux.Events
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.sina.User
import com.vellefen.international.mvp.contract.UserFollowListContract
import com.vellefen.international.mvp.presenter.FollowersListPresenter
import com.vellefen.international.mvp.presenter.GroupInfo

/**
 * A list of users of one kind ("type": [TYPE_FANS] a user's fans, [TYPE_FRIENDS] the people the user
 * follows) of user "userId" (the signed-in user when empty), or the card list "containerId" when one
 * is given; under the title "title". Paged; a tap opens a user's profile.
 */
class AllTypeUserListActivity : SwipeActivity(), UserFollowListContract.IView, SwipeRefreshLayout.OnRefreshListener {

    companion object {
        const val TYPE_FANS = 1
        const val TYPE_FRIENDS = 2
    }

    private val presenter = FollowersListPresenter()
    private lateinit var list: EasyRecyclerView
    private lateinit var adapter: FriendsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_followers)
        setUpToolbar(intent.getStringExtra("title") ?: getString(R.string.Friends))
        // A missing or empty userId means the signed-in user.
        val userId = intent.getStringExtra("userId").takeUnless { it.isNullOrEmpty() }
            ?: AccountsStore.getCurUserId().toString()
        val containerId = intent.getStringExtra("containerId")
        presenter.setUserId(userId)
        // A given containerId wins. Otherwise TYPE_FRIENDS uses "friends_<userId>", for example
        // "friends_42". Fans, the default type, set no container id.
        when {
            !containerId.isNullOrEmpty() -> presenter.setContainerId(containerId)
            intent.getIntExtra("type", TYPE_FANS) == TYPE_FRIENDS -> presenter.setContainerId("friends_$userId")
        }
        // Attached after the ids are set, so the presenter has them before it delivers data.
        presenter.attachView(this)
        // The safe call covers layouts that lack this header.
        findViewById<View>(R.id.headerFollower)?.visibility = View.GONE
        list = findViewById(R.id.followers_listview)
        list.setLayoutManager(FixedLinearLayoutManager(this))
        adapter = FriendsAdapter(ArrayList(), this, true)
        adapter.setMore(R.layout.view_more, object : RecyclerArrayAdapter.OnMoreListener {
            // Both showing and tapping the more footer load the next page.
            override fun onMoreShow() = presenter.loadMore()

            override fun onMoreClick() = presenter.loadMore()
        })
        adapter.setNoMore(R.layout.view_nomore)
        adapter.setError(R.layout.view_errormore, object : RecyclerArrayAdapter.OnErrorListener {
            override fun onErrorShow() {}

            // Tapping the error footer resumes paging that load_more_error paused.
            override fun onErrorClick() = adapter.resumeMore()
        })
        // Only rows without a titleInfo open a profile; taps on the other rows do nothing.
        adapter.setOnItemClickListener { index ->
            adapter.getItem(index)?.let { if (it.titleInfo == null) WIActions.openProfile(this, it) }
        }
        list.setAdapter(adapter)
        list.setRefreshListener(this)
        list.setRefreshing(true, true)
    }

    override fun onRefresh() = presenter.loadNew()

    override fun initGroupInfos(groupInfo: MutableList<GroupInfo>?) {}

    override fun showData(event: Events.CommonLoadEvent<User>) {
        val data = event.loadEvent.data
        when (event.loadEvent.type) {
            // Both kinds of refresh result replace the list; an empty one shows the empty view.
            Events.LoadEventType.load_new_ok, Events.LoadEventType.load_new_empty -> {
                adapter.clear()
                adapter.addAll(data)
                if (data.isEmpty()) list.showEmpty()
            }
            Events.LoadEventType.load_more_ok, Events.LoadEventType.load_more_empty -> adapter.addAll(data)
            // A failed page pauses the footer. Every other type, such as load_new_error, shows the
            // list's error view.
            Events.LoadEventType.load_more_error -> adapter.pauseMore()
            else -> list.showError()
        }
        // Every result, including errors, ends the refresh indicator.
        list.setRefreshing(false)
    }

    override fun showSearchData(event: Events.FriendsActivityEvent?) {}

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribes after super.onDestroy so no more presenter results are handled.
        presenter.unsubscribe()
    }
}
