/*
 * Shows the current user's saved websites in a pull-to-refresh list that loads more pages as it
 * scrolls. Requests go out one way and results come back another: refresh and load-more call
 * FavorWebsiteAction with the store, and the outcomes arrive as EventBus events that the
 * onEventMainThread handlers apply to the adapter. The fragment registers with EventBus in
 * onAttach, and again on view creation if it is not registered. It unregisters in onDestroyView,
 * which is also where the binding is cleared. initData must run before any refresh or event
 * handling, since the store and adapter are lateinit.
 */
package com.vellefen.international.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.FixedLinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.sina.weibocare.databinding.FragmentFavorWebsiteBinding
import com.zalsabex.loader.OnSkinDialogShowListener
import com.vellefen.international.action.FavorWebsiteAction
import com.vellefen.international.browser.BrowserHelper
import com.vellefen.international.flux.Events.LoadEventType
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.FavorWebsite
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.store.FavorWebsiteStore
import de.greenrobot.event.EventBus

class FavorWebSiteFragment : BaseTabFragment(), SwipeRefreshLayout.OnRefreshListener{

    private var _binding : FragmentFavorWebsiteBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because the backing field is null.
     */
    private val binding get() = _binding!!
    private lateinit var mStore: FavorWebsiteStore
    lateinit var favorAdapter: RecyclerArrayAdapter<FavorWebsite>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentFavorWebsiteBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onDestroyView unregisters, but onAttach does not run again when the view is recreated
        // from the back stack, so this registers again; the check skips the first pass, where
        // onAttach has already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView()
        initData()
    }



    override fun initView() {
        super.initView()
        val layoutManager = FixedLinearLayoutManager(context)
        binding.actFavorwebRecycler.setLayoutManager(layoutManager)
        binding.actFavorwebRecycler.setRefreshListener(this)
    }

    override fun initData() {
        super.initData()
        // The store is keyed by the user id read here, so a later account switch is not seen until
        // initData runs again.
        mStore = FavorWebsiteStore(AccountsStore.getCurUserId())
        // The adapter is built over the store's favor_websites list, which the remove handler
        // later edits directly.
        favorAdapter = FavorWebsiteAdapter(this, context, mStore.favor_websites)
        // Both showing the footer on scroll and tapping it request the next page.
        favorAdapter.setMore(R.layout.view_more, object : RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreShow() {
                FavorWebsiteAction.loadMore(mStore)
            }

            override fun onMoreClick() {
                FavorWebsiteAction.loadMore(mStore)

            }
        })
        favorAdapter.setError(R.layout.view_errormore, object : RecyclerArrayAdapter.OnErrorListener {
            override fun onErrorShow() {

            }

            // Tapping the error footer resumes load-more, which the load_more_error handler
            // paused.
            override fun onErrorClick() {
                favorAdapter.resumeMore()
            }
        })
        favorAdapter.setNoMore(R.layout.view_nomore, object : RecyclerArrayAdapter.OnNoMoreListener {
            override fun onNoMoreShow() {

            }

            override fun onNoMoreClick() {
                favorAdapter.resumeMore()
            }
        })
        favorAdapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(i: Int) {
                val websiteBean: FavorWebsite = favorAdapter.getItem(i) as FavorWebsite
                // activity!! throws if the fragment is detached when the click arrives.
                BrowserHelper.open(websiteBean.url, activity!!, null, websiteBean)
            }
        })
        favorAdapter.setOnItemLongClickListener(object : RecyclerArrayAdapter.OnItemLongClickListener {
            override fun onItemLongClick(i: Int): Boolean {
                // Asks for confirmation before removing; FavorWebsiteRemoveCallback gets this row
                // position, and returning true consumes the long press.
                EasyDialog.Builder(context).content(R.string.remove_favorites)
                    .positiveText(R.string.alert_dialog_ok)
                    .negativeText(R.string.alert_dialog_cancel)
                    .onPositive(FavorWebsiteRemoveCallback(this@FavorWebSiteFragment, i))
                    .showListener(OnSkinDialogShowListener())
                    .show()
                return true
            }
        })
        binding.actFavorwebRecycler.setAdapter(favorAdapter)
        // Shows the refresh spinner as soon as the list appears; with the second flag set, the
        // view also fires its refresh listener, set in initView, so the first page loads through
        // onRefresh.
        binding.actFavorwebRecycler.setRefreshing(true, true)
    }

    override fun onRefresh() {
        FavorWebsiteAction.loadNew(mStore)
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here stops events from reaching handlers that would read the now-null
        // binding.
        _binding = null
        EventBus.getDefault().unregister(this)
    }

    fun onEventMainThread(event: EventKotlin.FavorWebsiteEvent) {
        // load_new_ok replaces the items; the more cases append; a new-page error only stops the
        // spinner; a more-page error pauses load-more so the error footer shows; other types are
        // ignored.
        when(event.loadEvent.type){
            LoadEventType.load_new_ok ->{
                (event.loadEvent as? LoadEvent)?.data?.let {
                    favorAdapter.setItem(it)
                }
                favorAdapter.notifyDataSetChanged()
            }
            // load_more_empty takes the same path as success, so any data it carries is still
            // appended.
            LoadEventType.load_more_ok,
            LoadEventType.load_more_empty ->{
                (event.loadEvent as? LoadEvent)?.data?.let {
                    favorAdapter.addAll(it)
                }
                favorAdapter.notifyDataSetChanged()
            }
            LoadEventType.load_new_empty ->{
                favorAdapter.clear()
                favorAdapter.notifyDataSetChanged()
            }
            LoadEventType.load_new_error ->{
                binding.actFavorwebRecycler.setRefreshing(false)
            }
            LoadEventType.load_more_error -> {
                favorAdapter.pauseMore()
            }
            else ->{
            }

        }
    }

    fun onEventMainThread(event: EventKotlin.FavorWebsiteRemoveEvent) {
        // A negative position means the removal is not tied to a row, so matching entries are
        // filtered out of the store list; otherwise the row at that index is removed.
        if (event.position < 0 ){

            mStore.favor_websites.removeAll(FavorWebsiteRemoveFilter(event))
            favorAdapter.notifyDataSetChanged()
        }else{
            favorAdapter.remove(event.position)
        }
        // Tests the store's list rather than the adapter count to decide on the empty view.
        if (mStore.favor_websites.size == 0){
            binding.actFavorwebRecycler.showEmpty()
        }
    }
    fun onEventMainThread(event: EventKotlin.FavoriteChildRefreshAbleEvent) {
        // If the view has no swipe layout, the null-safe call changes nothing.
        binding.actFavorwebRecycler.getSwipeToRefresh()?.isEnabled = event.enableRefresh
    }

}
