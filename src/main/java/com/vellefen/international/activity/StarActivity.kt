/*
 * Shows a paged, pull-to-refresh list of users and a search panel that overlays it with a second
 * list of matching users. Both lists come from one adapter factory, and its flag decides whether
 * rows highlight the typed search key. UI callbacks for refresh, paging, search and follow call
 * the shared StarAction. The onEventMainThread handlers, registered with EventBus at the end of
 * onCreate and unregistered in onDestroy, receive StarUserEvent, StarUserSearchEvent and
 * ProfileFollowEvent and update the adapters. Whether search is open is read from the panel's
 * visibility; the menu icon opens the panel and Back or a tap on the panel closes it.
 */
package com.vellefen.international.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.FixedLinearLayoutManager

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lib.weico.UmengAgent
import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityStarBinding
import com.vellefen.international.WApplication
import com.vellefen.international.action.StarAction
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.SingleOnClickListener
import com.vellefen.international.model.sina.User
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.store.StarStore
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.Res

import de.greenrobot.event.EventBus

class StarActivity : BaseFragmentActivity() {

    /**
     * Assigned first thing in onCreate; every view access below, including searchKey read during
     * row binding, depends on that having happened.
     */
    private lateinit var binding:ActivityStarBinding

    /**
     * Created on first access in initView, with name highlighting off.
     */
    private val starAdapter: RecyclerArrayAdapter<User> by lazy {
        lazyFun(false)
    }

    /**
     * Each call returns a new adapter, so the two lazy properties never share one; enable goes to
     * every StarUserViewHolder it creates.
     */
    fun lazyFun(enable: Boolean): RecyclerArrayAdapter<User> {
        return object : RecyclerArrayAdapter<User>(me) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                return StarUserViewHolder(enable, this@StarActivity, parent)
            }
        }
    }

    /**
     * Same factory with highlighting on, so result rows colour the matched part of each name.
     */
    private val searchResultAdapter: RecyclerArrayAdapter<User> by lazy {
        lazyFun(true)
    }

    /**
     * Null until onCreateOptionsMenu runs, hence the ?. calls when the panel is shown or hidden.
     */
    private var searchMenu: MenuItem? = null

    private val cStore = StarStore()
    /**
     * Public so StarUserViewHolder can call follow and unFollow on the same action.
     */
    val cAction = StarAction(cStore)

    /**
     * Read from the live text on each bind, so result rows highlight whatever is typed now, not
     * the key that was submitted.
     */
    internal val searchKey: String
        get() = binding.actSearchInput.text.toString().trim()

    /**
     * Order matters: the binding must exist before initView, and adapters must exist before
     * initListener attaches to them.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding=ActivityStarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        initData()
        initListener()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    public override fun initView() {
        super.initView()

        // An "id" extra of 1 picks the hot-users title; any other value, or no extra (default 0),
        // gives the stars title.
        val titleRes=if(intent.getIntExtra("id",0)==1) R.string.hot_weibo_users else R.string.stars
        setUpToolbar(getString(titleRes))

        binding.actStarRecycler.layoutManager = FixedLinearLayoutManager(me)
        binding.actStarRecycler.adapter = starAdapter

        binding.searchResult.layoutManager = FixedLinearLayoutManager(me)
        binding.searchResult.adapter = searchResultAdapter

        // Both showing and tapping the load-more footer request the next page.
        starAdapter.setMore(R.layout.view_more, object : RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreShow() {
                cAction.loadMore()
            }

            override fun onMoreClick() {
                cAction.loadMore()
            }
        })
        // This footer replaces load-more after pauseMore; tapping it resumes paging.
        starAdapter.setError(R.layout.view_errormore, object : RecyclerArrayAdapter.OnErrorListener {
            override fun onErrorShow() {

            }

            override fun onErrorClick() {
                starAdapter.resumeMore()
            }
        })

        starAdapter.setNoMore(R.layout.view_nomore, object : RecyclerArrayAdapter.OnNoMoreListener {
            override fun onNoMoreShow() {

            }

            override fun onNoMoreClick() {
                starAdapter.resumeMore()
            }
        })


    }

    override fun initListener() {
        super.initListener()
        binding.actStarRecycler.setRefreshListener { cAction.loadNew() }
        // The index is checked against count so positions outside the data never reach getItem.
        starAdapter.setOnItemClickListener { i -> if (i in 0 until starAdapter.count) WIActions.openProfile(me, starAdapter.getItem(i)) }

        searchResultAdapter.setOnItemClickListener { i -> WIActions.openProfile(me, searchResultAdapter.getItem(i)) }

        binding.actStarRecycler.setRefreshing(true, true)

        // Only the IME search action is consumed; other actions return false and keep their
        // default handling.
        binding.actSearchInput.setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                // Input of only spaces trims to "", so loadKey clears the results instead of
                // searching.
                val key = binding.actSearchInput.text.toString().trim { it <= ' ' }
                loadKey(key)
                ActivityUtils.hideSoftKeyboardNotAlways(this)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        binding.actSearchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // INVISIBLE rather than GONE keeps the cancel button's space, so the input does
                // not shift as text appears.
                if (TextUtils.isEmpty(editable.toString().trim { it <= ' ' })) {
                    binding.actSearchCancel.visibility = View.INVISIBLE
                } else {
                    binding.actSearchCancel.visibility = View.VISIBLE
                }
            }
        })
        binding.actSearchCancel.setOnClickListener(object : SingleOnClickListener() {
            override fun click(v: View?) {
                // Clearing the text also clears the results, and the keyboard is reopened for a
                // new query.
                binding.actSearchInput.setText("")
                loadKey("")
                ActivityUtils.showSoftKeyboard(this@StarActivity, binding.actSearchInput)
            }
        })
        binding.searchPanel.setOnClickListener(object : SingleOnClickListener() {
            override fun click(v: View?) {
                hideSearchPanel()
            }
        })
    }

    fun onEventMainThread(event: EventKotlin.StarUserEvent) {
        when (event.loadEvent.type) {
            // A failed refresh only stops the spinner; the current list stays.
            Events.LoadEventType.load_new_error -> binding.actStarRecycler.setRefreshing(false)
            Events.LoadEventType.load_new_ok -> {
                // setItem replaces the whole list; with null data the old list is kept but still
                // redrawn.
                if (null != event.loadEvent.data) {
                    starAdapter.setItem(event.loadEvent.data)
                }
                starAdapter.notifyDataSetChanged()

                UmengAgent.onEvent(WApplication.cContext, "feed_star", "new")
            }
            Events.LoadEventType.load_new_empty -> {
                starAdapter.clear()
                starAdapter.notifyDataSetChanged()
            }
            // Switches the footer to the error view, whose tap calls resumeMore.
            Events.LoadEventType.load_more_error -> starAdapter.pauseMore()
            // An empty page takes the same path as a full one: nothing is appended, but the
            // adapter is still notified.
            Events.LoadEventType.load_more_ok, Events.LoadEventType.load_more_empty -> {
                UmengAgent.onEvent(WApplication.cContext, "feed_star", "more")
                if (null != event.loadEvent.data) {
                    starAdapter.addAll(event.loadEvent.data)
                }
                starAdapter.notifyDataSetChanged()
            }
            else -> {}
        }
    }



    fun onEventMainThread(event: Events.ProfileFollowEvent) {
        // Positions from cStore.users are used as starAdapter positions, so the store's list must
        // stay in the adapter's order. Every entry with the uid is updated, duplicates included.
        for (k in cStore.users.withIndex()) {
            val user=k.value as User
            if (user.id == event.uid) {
                user.isFollowing=event.addFollow
                starAdapter.notifyItemChanged(k.index)
            }
        }

        for (k in searchResultAdapter.allData.withIndex()) {
            val user=k.value as User
            if (user.id == event.uid) {
                user.isFollowing=event.addFollow
                searchResultAdapter.notifyItemChanged(k.index)
            }
        }
    }

    fun onEventMainThread(event: EventKotlin.StarUserSearchEvent) {
        // A reply that arrives after the search was cleared or closed is dropped.
        if (binding.actSearchInput.text.toString().trim { it <= ' ' }.isEmpty()) {
            return
        }
        // Each reply replaces the previous results in full and swaps the progress view for the
        // list.
        binding.searchResultProgress.visibility = View.GONE
        binding.searchResult.visibility = View.VISIBLE
        searchResultAdapter.setItem(event.users)
        searchResultAdapter.notifyDataSetChanged()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_icon, menu)
        val icon = menu.findItem(R.id.action_single_icon)
        // The icon is kept so showSearchPanel can hide it while the panel is open.
        icon.icon = Res.getDrawable(R.drawable.ic_search)

        searchMenu = icon
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_single_icon) {
            showSearchPanel()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The result list stays hidden until a search reply makes it visible.
     */
    private fun showSearchPanel() {
        binding.searchPanel.visibility = View.VISIBLE
        searchMenu?.isVisible=false
        binding.searchEditParent.visibility = View.VISIBLE
        binding.searchResult.visibility = View.GONE
        ActivityUtils.showSoftKeyboard(this, binding.actSearchInput)
    }

    /**
     * An empty key never reaches the action: results are cleared and hidden. A non-empty key shows
     * progress until StarUserSearchEvent hides it.
     */
    private fun loadKey(key: String) {
        if (TextUtils.isEmpty(key)) {
            //清除结果
            binding.searchResultProgress.visibility = View.GONE
            searchResultAdapter.setItem(ArrayList())
            searchResultAdapter.notifyDataSetChanged()
            binding.searchResult.visibility = View.GONE
        } else {
            binding.searchResultProgress.visibility = View.VISIBLE
            cAction.searchKey(key)
        }
    }

    /**
     * Back closes an open search panel first, and only then leaves the activity.
     */
    override fun onBackPressed() {
        if (this.isEdit) {
            this.hideSearchPanel()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * There is no separate flag; panel visibility is the only source of search state.
     */
    private val isEdit: Boolean
        get() = binding.searchPanel.visibility == View.VISIBLE

    private fun hideSearchPanel() {
        searchResultAdapter.setItem(ArrayList())
        searchResultAdapter.notifyDataSetChanged()
        binding.searchPanel.visibility = View.GONE
        binding.searchEditParent.visibility = View.GONE
        binding.searchResult.visibility = View.GONE
        binding.searchResultProgress.visibility = View.GONE
        searchMenu?.isVisible=true
        // Emptying the input hides the cancel button through afterTextChanged. A search reply
        // arriving later is then dropped by the empty-text check.
        binding.actSearchInput.setText("")
        ActivityUtils.hideSoftKeyboardNotAlways(this)
    }

}
