/*
 * Shows a paged list of the users someone follows, with a FollowersListPresenter doing the loading
 * and this activity attached as its view. onCreate picks the user, gives the presenter a container
 * id and user id, and only then builds the list. The adapter's more and error footers call back
 * into the presenter. The presenter's results come back through showData, which replaces, appends
 * or pauses the rows. Pull-to-refresh asks the presenter for a fresh first page, and onDestroy
 * unsubscribes it.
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
import com.sina.weibocare.databinding.ActivityFriendsBinding
import com.vellefen.international.adapter.FriendsAdapter
import com.vellefen.international.customDialog.VellefenPreventEvent
import com.vellefen.international.flux.Events
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.sina.User
import com.vellefen.international.mvp.contract.UserFollowListContract
import com.vellefen.international.mvp.presenter.FollowersListPresenter
import com.vellefen.international.mvp.presenter.GroupInfo
import com.vellefen.international.utility.JsonUtil

/**
 * The people a user follows ("user" JSON), paged like the followers list (FollowersMVPActivity)
 * over the card list "friends_<uid>"; a tap opens a profile.
 */
class FriendsMVPActivity : SwipeActivity(), UserFollowListContract.IView, SwipeRefreshLayout.OnRefreshListener {

    private lateinit var binding: ActivityFriendsBinding
    private val mPresenter = FollowersListPresenter()
    private lateinit var list: EasyRecyclerView
    lateinit var cFriendsAdapter: FriendsAdapter
    private lateinit var user: User

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFriendsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // When parsing the "user" extra yields null, the signed-in account's user is used, so the
        // screen lists one's own follows.
        user = JsonUtil.getInstance().fromJsonSafe(intent.getStringExtra("user"), User::class.java)
            ?: AccountsStore.getCurUser()
        // The presenter must be attached and given its ids before initView, because initView's
        // setRefreshing starts the first load.
        mPresenter.attachView(this)
        mPresenter.setContainerId("friends_" + user.id)
        mPresenter.setUserId(user.id.toString())
        setUpToolbar(getString(R.string.Friends))
        binding.incommonLayout.visibility = View.GONE
        initView()
        initListener()
    }

    override fun initView() {
        super.initView()
        list = binding.friendsListview
        list.setLayoutManager(FixedLinearLayoutManager(me))
        cFriendsAdapter = FriendsAdapter(ArrayList(), this, true)
        // Both the more footer appearing at the bottom and a tap on it ask the presenter for the
        // next page.
        cFriendsAdapter.setMore(R.layout.view_more, object : RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreShow() = mPresenter.loadMore()

            override fun onMoreClick() = mPresenter.loadMore()
        })
        cFriendsAdapter.setError(R.layout.view_errormore, object : RecyclerArrayAdapter.OnErrorListener {
            override fun onErrorShow() {}

            // Tapping the error footer puts the more footer back, which then asks for the page
            // again.
            override fun onErrorClick() = cFriendsAdapter.resumeMore()
        })
        cFriendsAdapter.setNoMore(R.layout.view_nomore)
        list.setAdapter(cFriendsAdapter)
        list.setRefreshListener(this)
        // The second true asks EasyRecyclerView to call the refresh listener, so this both shows
        // the spinner and starts the first load through onRefresh.
        list.setRefreshing(true, true)
    }

    override fun initListener() {
        super.initListener()
        // Taps are ignored while VellefenPreventEvent says so. The index is range-checked because
        // the rows can change between layout and tap.
        cFriendsAdapter.setOnItemClickListener { index ->
            if (VellefenPreventEvent.isPreventEvent()) return@setOnItemClickListener
            if (index in 0 until cFriendsAdapter.count) {
                cFriendsAdapter.getItem(index)?.let { WIActions.openProfile(me, it) }
            }
        }
    }

    override fun initGroupInfos(groupInfo: MutableList<GroupInfo>?) {}

    override fun showData(event: Events.CommonLoadEvent<User>) {
        // The cases work as follows. A new page replaces every row, and an empty one clears the
        // list and shows the empty view. Any more result is appended, so an empty more appends
        // nothing. A more error pauses the footer so its error row can be tapped. Every other
        // type, such as a failed refresh, only stops the spinner.
        when (event.loadEvent.type) {
            Events.LoadEventType.load_new_ok -> {
                cFriendsAdapter.setItem(event.loadEvent.data)
                cFriendsAdapter.notifyDataSetChanged()
            }
            Events.LoadEventType.load_new_empty -> {
                cFriendsAdapter.clear()
                list.showEmpty()
            }
            Events.LoadEventType.load_more_ok, Events.LoadEventType.load_more_empty -> {
                cFriendsAdapter.addAll(event.loadEvent.data)
                cFriendsAdapter.notifyDataSetChanged()
            }
            Events.LoadEventType.load_more_error -> cFriendsAdapter.pauseMore()
            else -> list.setRefreshing(false)
        }
    }

    override fun showSearchData(event: Events.FriendsActivityEvent?) {}

    /**
     * A refresh asks the presenter for the first page again.
     */
    override fun onRefresh() = mPresenter.loadNew()

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing drops the presenter's pending requests, so none answer into a destroyed
        // screen.
        mPresenter.unsubscribe()
    }
}
