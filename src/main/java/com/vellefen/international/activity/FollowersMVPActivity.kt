/*
 * Shows the fans of a user whose JSON arrives as the "user" extra, in a paged list backed by a
 * FollowersListPresenter. onCreate attaches and subscribes the presenter before initView, so data
 * can be delivered when the list starts refreshing. Pull-to-refresh asks the presenter for
 * loadNew, and the adapter's footer asks for loadMore. Results come back through showData, which
 * maps each load event type to a change in the adapter. Tapping an item opens a profile or a
 * further list. On the current account's own list, a long press offers removal of that follower.
 * onDestroy unsubscribes the presenter.
 */
package com.vellefen.international.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.FixedLinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lib.weico.WIActions
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityFriendsBinding
import com.zalsabex.loader.OnSkinDialogShowListener
import com.vellefen.international.WApplication
import com.vellefen.international.adapter.FriendsAdapter
import com.vellefen.international.customDialog.VellefenPreventEvent
import com.vellefen.international.flux.Events
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.sina.User
import com.vellefen.international.mvp.contract.UserFollowListContract
import com.vellefen.international.mvp.presenter.FollowersListPresenter
import com.vellefen.international.mvp.presenter.GroupInfo
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.Res
import com.vellefen.international.view.itemview.TitleView

class FollowersMVPActivity : SwipeActivity(), UserFollowListContract.IView, TitleView.OnBtnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private lateinit var binding: ActivityFriendsBinding

    private var mPresenter: UserFollowListContract.IPresenter? = null
    private var mRecyclerView: EasyRecyclerView? = null
    lateinit var cFollowersAdapter: FriendsAdapter
    private lateinit var user: User

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFriendsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The extra must be a String holding JSON. The cast and the !! throw if it is absent or
        // cannot be parsed into a User.
        val userStr = intent.getSerializableExtra("user") as String
        user = JsonUtil.getInstance().fromJsonSafe(userStr, User::class.java)!!

        mPresenter = FollowersListPresenter()
        mPresenter?.attachView(this)
        mPresenter?.subscribe()

        // A container id is set only for another user's fans, for example id 123 gives
        // "231051_-_fans_-_123". For the current account the presenter keeps its own default.
        if (user.id != AccountsStore.getCurUser().id) {
            (mPresenter as FollowersListPresenter).setContainerId("231051_-_fans_-_" + user.id)
        }
        (mPresenter as FollowersListPresenter).setUserId(user.id.toString())
        setUpToolbar(WApplication.cContext.getString(R.string.Fans))
        binding.incommonLayout.visibility = View.GONE
        initView()
        initListener()
    }

    override fun initView() {
        super.initView()

        mRecyclerView = findViewById<View>(R.id.friends_listview) as EasyRecyclerView
        mRecyclerView!!.layoutManager = FixedLinearLayoutManager(me)
        cFollowersAdapter = FriendsAdapter(ArrayList(), this, true)
        mRecyclerView!!.adapter = cFollowersAdapter
        // Both showing and clicking the "more" footer request the next page, so scrolling to the
        // end loads automatically.
        cFollowersAdapter.setMore(R.layout.view_more, object : RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreShow() {
                mPresenter?.loadMore()
            }

            override fun onMoreClick() {
                mPresenter?.loadMore()
            }
        })
        // When showData pauses loading after a load_more_error, this error footer appears, and
        // clicking it resumes paging.
        cFollowersAdapter.setError(R.layout.view_errormore, object : RecyclerArrayAdapter.OnErrorListener {
            override fun onErrorShow() {

            }

            override fun onErrorClick() {
                cFollowersAdapter.resumeMore()
            }
        })
        // Clicking the no-more footer also calls resumeMore, which lets the user try loading
        // again.
        cFollowersAdapter.setNoMore(R.layout.view_nomore, object : RecyclerArrayAdapter.OnNoMoreListener {
            override fun onNoMoreShow() {

            }

            override fun onNoMoreClick() {
                cFollowersAdapter.resumeMore()
            }
        })
        mRecyclerView!!.adapter = cFollowersAdapter
        mRecyclerView!!.setRefreshListener(this)
        // Passing true as the second argument also calls the refresh listener, so onRefresh issues
        // the first loadNew.
        mRecyclerView!!.setRefreshing(true, true)
    }

    override fun initListener() {
        super.initListener()
        cFollowersAdapter.setOnItemClickListener { index ->
            if (VellefenPreventEvent.isPreventEvent())
                return@setOnItemClickListener
            // Indexes outside the adapter's data range are ignored, so getItem is only called for
            // real rows.
            if (index > -1 && index < cFollowersAdapter.count) {
                val item = cFollowersAdapter.getItem(index)
                /*
                    "title_info": {
                        "title": "这里有{user}等人",
                        "button_txt": "去看看",
                        "button_type": 0,
                    },
                * */
                if (item != null) {
                    // Items that carry a non-empty title_info title are summary rows rather than
                    // ordinary users. When button_type is 0 nothing happens; any other type opens
                    // AllTypeUserListActivity with type 2, this user's idstr and an empty
                    // container id.
                    if (item.titleInfo != null && !item.titleInfo.title.isNullOrEmpty()) {
                        if (item.titleInfo.button_type == 0)
                            return@setOnItemClickListener
                        val intent = Intent(me, AllTypeUserListActivity::class.java)
                        intent.putExtra("title", Res.getString(R.string.Friends))
                        intent.putExtra("type", 2)
                        intent.putExtra("userId", user.idstr)
                        intent.putExtra("containerId", "")
                        WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)

                    } else if (item.id != AccountsStore.getCurUser().id)
                        WIActions.openProfile(me, item)
                }
            }
        }
        // Removal is offered only when the list shown is the current account's own followers.
        if (user.id == AccountsStore.getCurUser().id) {
            cFollowersAdapter.setOnItemLongClickListener { index ->
                if (VellefenPreventEvent.isPreventEvent()) return@setOnItemLongClickListener false
                val item = cFollowersAdapter.getItem(index)
                if (item == null) {
                    return@setOnItemLongClickListener false
                } else {
                    EasyDialog.Builder(me)
                            .content(getString(R.string.remove) + "?")
                            .positiveText(WApplication.cContext.getString(R.string.yes))
                            .negativeText(WApplication.cContext.getString(R.string.no))
                            .onPositive(RemoveFollowerCallback(item, this, index))
                            .showListener(OnSkinDialogShowListener())
                            .show()
                }
                // Returning false whether or not the dialog was shown reports the long press as
                // not consumed.
                false
            }
        }
    }

    override fun initGroupInfos(groupInfo: MutableList<GroupInfo>?) {

    }

    override fun showData(event: Events.CommonLoadEvent<User>) {
        // This guards against presenter events that arrive before initView has created the list.
        if (mRecyclerView == null) {
            return
        }
        when (event.loadEvent.type) {
            Events.LoadEventType.load_new_ok -> {
                // A fresh load replaces the whole list, while a load_more result appends. An empty
                // load_more still goes through addAll with whatever data the event carries.
                cFollowersAdapter.setItem(event.loadEvent.data)
                cFollowersAdapter.notifyDataSetChanged()
            }
            Events.LoadEventType.load_new_empty -> {
                cFollowersAdapter.clear()
                cFollowersAdapter.notifyDataSetChanged()
            }
            Events.LoadEventType.load_more_ok, Events.LoadEventType.load_more_empty -> {
                cFollowersAdapter.addAll(event.loadEvent.data)
                cFollowersAdapter.notifyDataSetChanged()
            }
            Events.LoadEventType.load_new_error -> mRecyclerView?.setRefreshing(false)
            // Pausing makes the adapter show the error footer instead of requesting more pages.
            Events.LoadEventType.load_more_error -> cFollowersAdapter.pauseMore()
            else -> mRecyclerView?.setRefreshing(false)
        }
    }

    override fun showSearchData(event: Events.FriendsActivityEvent?) {

    }

    override fun onRefresh() {
        mPresenter?.loadNew()
    }

    override fun onLeftClick(v: View?) {

    }

    override fun onMiddleClick(v: View?) {

    }

    override fun onRightClick(v: View?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is unsubscribed after super.onDestroy, which ends delivery of load events
        // to this view.
        mPresenter?.unsubscribe()
    }
}
