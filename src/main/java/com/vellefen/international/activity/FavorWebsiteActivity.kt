/*
 * Shows the current account's saved websites as a list that can be refreshed and loaded page by
 * page. Data moves in one direction. The activity asks FavorWebsiteAction to load pages into its
 * FavorWebsiteStore. Results come back as EventBus events, and the onEventMainThread handlers turn
 * them into adapter updates. The store's favor_websites list is handed to the adapter, and the
 * removal handler checks that same list to decide when to show the empty view. EventBus
 * registration happens in onCreate before initData starts the first load, and onDestroy undoes it.
 */
package com.vellefen.international.activity

import android.os.Bundle
import androidx.recyclerview.widget.FixedLinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityFavorWebsiteBinding
import com.zalsabex.loader.OnSkinDialogShowListener
import com.vellefen.international.action.FavorWebsiteAction
import com.vellefen.international.browser.BrowserHelper
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.FavorWebsite
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.store.FavorWebsiteStore
import de.greenrobot.event.EventBus

class FavorWebsiteActivity : SwipeActivity(), SwipeRefreshLayout.OnRefreshListener {
    private lateinit var binding: ActivityFavorWebsiteBinding

    private lateinit var mStore: FavorWebsiteStore
    lateinit var favorAdapter: RecyclerArrayAdapter<FavorWebsite>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFavorWebsiteBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registration comes before initData so that the first load's result events can reach the
        // onEventMainThread handlers.
        EventBus.getDefault().register(this)
        setUpToolbar(getString(R.string.collect_page))
        initView()
        initData()
    }

    override fun initView() {
        super.initView()
        binding.actFavorwebRecycler.run {
            setLayoutManager(FixedLinearLayoutManager(me))
            setRefreshListener(this@FavorWebsiteActivity)
        }
    }

    override fun initData() {
        super.initData()
        // The store is keyed by the current account id, so each account has its own favorites.
        mStore = FavorWebsiteStore(AccountsStore.getCurUserId())
        favorAdapter = FavorWebsiteAdapter(this, me, mStore.favor_websites)
        favorAdapter.run {
            // Both showing the footer while scrolling and tapping it request the next page from
            // the same store.
            setMore(R.layout.view_more, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    FavorWebsiteAction.loadMore(mStore)
                }

                override fun onMoreClick() {
                    FavorWebsiteAction.loadMore(mStore)
                }
            })
            setError(R.layout.view_errormore, object : RecyclerArrayAdapter.OnErrorListener {
                override fun onErrorShow() {

                }

                // This restarts paging after load_more_error paused it with pauseMore.
                override fun onErrorClick() {
                    this@FavorWebsiteActivity.favorAdapter.resumeMore()
                }
            })
            setNoMore(R.layout.view_nomore, object : RecyclerArrayAdapter.OnNoMoreListener {
                override fun onNoMoreShow() {

                }

                override fun onNoMoreClick() {
                    this@FavorWebsiteActivity.favorAdapter.resumeMore()
                }
            })
            setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    val item = this@FavorWebsiteActivity.favorAdapter.getItem(position)
                    // The whole item is passed along with its URL when the browser is opened.
                    BrowserHelper.open(item.url, me, null, item, false, false, null)
                }
            })
            setOnItemLongClickListener(object : RecyclerArrayAdapter.OnItemLongClickListener {
                override fun onItemLongClick(position: Int): Boolean {

                    // The long press asks for confirmation first; FavorRemoveCallback gets the row
                    // position, and returning true marks the long press as handled.
                    EasyDialog.Builder(me)
                            .content(R.string.remove_favorites)
                            .positiveText(R.string.alert_dialog_ok)
                            .negativeText(R.string.alert_dialog_cancel)
                            .onPositive(FavorRemoveCallback(this@FavorWebsiteActivity, position))
                            .showListener(OnSkinDialogShowListener())
                            .show()
                    return true
                }
            })
        }

        binding.actFavorwebRecycler.adapter = favorAdapter
        // The list starts in the refreshing state for the first load, and later pull-to-refresh
        // gestures go through onRefresh to loadNew.
        binding.actFavorwebRecycler.setRefreshing(true, true)
    }

    override fun onRefresh() {
        FavorWebsiteAction.loadNew(mStore)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A new page replaces the items and a further page is appended. load_more_empty is appended
     * like load_more_ok, using whatever data it carries. A new-page error only stops the spinner,
     * while a more-page error pauses the footer until it is tapped.
     */
    fun onEventMainThread(event: EventKotlin.FavorWebsiteEvent) {
        val loadEvent = event.loadEvent
        when (loadEvent.type) {
            Events.LoadEventType.load_new_ok -> {
                (event.loadEvent as? LoadEvent<FavorWebsite>)?.data?.let {
                    favorAdapter.setItem(it)
                }
                favorAdapter.notifyDataSetChanged()
            }
            Events.LoadEventType.load_new_empty -> {
                favorAdapter.clear()
                favorAdapter.notifyDataSetChanged()
            }
            Events.LoadEventType.load_more_ok, Events.LoadEventType.load_more_empty -> {
                (loadEvent as? LoadEvent<FavorWebsite>)?.data?.let {
                    favorAdapter.addAll(it)
                }
                favorAdapter.notifyDataSetChanged()
            }
            Events.LoadEventType.load_new_error -> {
                binding.actFavorwebRecycler.setRefreshing(false)
            }
            Events.LoadEventType.load_more_error -> {
                favorAdapter.pauseMore()
            }
            else -> {

            }
        }
    }

    fun onEventMainThread(event: EventKotlin.FavorWebsiteRemoveEvent) {
        // A negative position means the removal is not tied to a row, so matching entries are
        // filtered out of the store list. Otherwise the adapter removes the row at that position.
        if (event.position < 0) {
            mStore.favor_websites.removeAll(FavorWebsiteRemoveFilter(event))
            favorAdapter.notifyDataSetChanged()
        } else
            favorAdapter.remove(event.position)
        // After either path, an empty store list switches the recycler to its empty view.
        if (mStore.favor_websites.size == 0) {
            binding.actFavorwebRecycler.showEmpty()
        }
    }

}
