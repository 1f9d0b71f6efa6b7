/*
 * Shows a searchable list of users for a message group and either collects a selection to add or
 * removes members, depending on a mode read from the launching intent. onCreate sets up the layout
 * and registers with EventBus, then builds a store, an action and an adapter that share that mode.
 * The action loads pages, and the results come back as EventBus events that the two
 * onEventMainThread handlers feed into the adapter. Typing in the search box is debounced and
 * passed to loadKey, which either restores the store's full list or starts a keyword search. In
 * add mode a toolbar text button shows the selection count and hands the selection to
 * SeaMsgGroupMemberStore when tapped.
 */
package com.vellefen.international.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.FixedLinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityMsgGroupManageMemberBinding
import com.vellefen.international.action.MsgGroupManageMemberAction
import com.vellefen.international.adapter.GroupManageMemberAdapter
import com.vellefen.international.flux.Events.LoadEventType
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.manager.UIManager
import com.vellefen.international.model.sina.User
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.store.MsgGroupManageMemberStore
import com.vellefen.international.store.SeaMsgGroupMemberStore
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.Res

import de.greenrobot.event.EventBus

import java.util.ArrayList

/**
 * Serves as the adapter's callback for item taps and removals and as its load-more listener, so
 * paging and selection changes come back into this activity.
 */
class MsgGroupManageMemberActivity : SwipeActivity(), GroupManageMemberAdapter.ActionImpl,
    RecyclerArrayAdapter.OnMoreListener {

    /**
     * Shared state: the same instance goes to mAction, and loadKey reads allUser from it to
     * restore the unfiltered list.
     */
    private lateinit var mStore: MsgGroupManageMemberStore
    /**
     * Must be set by handleIntent before initData runs, because the action and the adapter capture
     * it at construction.
     */
    private var currentMode = 0
    private lateinit var mAction: MsgGroupManageMemberAction
    private lateinit var cSearchUserAdapter: GroupManageMemberAdapter
    lateinit var binding: ActivityMsgGroupManageMemberBinding
    /**
     * Stays null unless onCreateOptionsMenu ran in add mode, so every use goes through a null-safe
     * call.
     */
    private var searchFinish: TextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = ActivityMsgGroupManageMemberBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ButterKnife.bind(this)
        // Registration comes before initData so that events from the first load started there
        // reach the handlers.
        EventBus.getDefault().register(this)
        handleIntent()
        initView()
        initData()
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this)
    }

    private fun handleIntent(){
        // Falls back to MODE_ADD when the launching intent has no "key_mode" extra.
        currentMode = intent.getIntExtra("key_mode", MODE_ADD)
    }

    override fun initView() {
        binding.searchMentionList.layoutManager = FixedLinearLayoutManager(this)
        setUpToolbar("")
    }

    override fun initData() {
        mStore = MsgGroupManageMemberStore()
        mAction = MsgGroupManageMemberAction(mStore, currentMode)
        cSearchUserAdapter = GroupManageMemberAdapter(this, currentMode, this)
        cSearchUserAdapter.setNoMore(R.layout.view_nomore)
        cSearchUserAdapter.setMore(R.layout.view_more, this)
        binding.searchMentionList.setAdapter(cSearchUserAdapter)
        binding.searchMentionList.setRefreshListener(object: SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                mAction.loadNew()
            }
        })
        // Pull-to-refresh by the user is turned off, so refreshes happen only when the code starts
        // them.
        binding.searchMentionList.setRefreshEnable(false)
        // Shows the spinner, and the second argument also fires the refresh listener, which issues
        // the first mAction.loadNew().
        binding.searchMentionList.setRefreshing(true, true)
    }

    override fun initListener() {
        super.initListener()
        binding.searchEdittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // debounce: search only after typing pauses
                handler.removeMessages(20140717)
                // Each edit cancels the pending message and posts it again, so typing "abc"
                // quickly leads to one loadKey("abc") 400 ms after the last key.
                handler.sendEmptyMessageDelayed(20140717, 400)
            }

            // Created on the main thread during initListener, so handleMessage runs there and can
            // touch views directly.
            private val handler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    // Reads the box when the message fires, not when the text changed. Characters
                    // up to space are trimmed, so input of only spaces counts as an empty key.
                    val s = binding.searchEdittext.text.toString().trim { it <= ' ' }
                    loadKey(s)
                }
            }
        })

    }

    fun loadKey(key: String) {
        // An empty key shows mStore.allUser again at once, without a network call. A non-empty key
        // shows the spinner, which the event handlers clear when results arrive.
        if (TextUtils.isEmpty(key)) {
            mAction.updateSearchKey("")
            cSearchUserAdapter.setSearchKey("")
            cSearchUserAdapter.setItem(mStore.allUser)
            cSearchUserAdapter.notifyDataSetChanged()
        } else {
            binding.searchMentionList.setRefreshing(true)
            mAction.updateSearchKey(key)
            cSearchUserAdapter.setSearchKey(key)
        }
    }

    override fun removeUser(user: User) {
        // Removal goes straight to the singleton member store and does not change this adapter's
        // list.
        SeaMsgGroupMemberStore.instance().removeMember(user)
    }

    override fun onItemClick(user: User) {
        // Matches by id, so tapping a selected user deselects them. Once 20 users are selected,
        // tapping a 21st only shows the limit toast.
        if (cSearchUserAdapter.selectUsers.any { it.id == user.id }) {
            cSearchUserAdapter.selectUsers.remove(user)
        } else {
            if (cSearchUserAdapter.selectUsers.size >= 20) {
                UIManager.showSystemToast(String.format(Res.getString(R.string.limit_mention), 20))
            } else {
                cSearchUserAdapter.selectUsers.add(user)
            }
        }
        cSearchUserAdapter.notifyDataSetChanged()
        // Enables the button only while something is selected, and puts the count in its label,
        // for example the add text followed by "(3)" for three users.
        this.searchFinish?.let {
            it.isEnabled = cSearchUserAdapter.selectUsers.size != 0
            it.text = Res.getString(R.string.add_text) +
                    (if (cSearchUserAdapter.selectUsers.size > 0) {
                        "(${cSearchUserAdapter.selectUsers.size})"
                    } else {
                        ""
                    })
            if (cSearchUserAdapter.selectUsers.size == 0) {
                it.setTextColor(Res.getColor(R.color.w_quarternary_time))
            } else {
                it.setTextColor(Res.getColor(R.color.w_primary_nav_title))
            }
        }
    }

    override fun onMoreClick() {

    }

    /**
     * A blank search box continues the full list with loadMore, otherwise searchMore continues the
     * search. The search handler also calls this directly.
     */
    override fun onMoreShow() {
        val key = binding.searchEdittext.text.toString().trim { it <= ' ' }
        if (key.isBlank()) {
            mAction.loadMore()
        } else {
            mAction.searchMore()
        }
    }

    override fun onFinish() {
        // The keyboard is hidden unless the caller set "keep_keyboard_onExit". This happens before
        // super.onFinish.
        if (!intent.getBooleanExtra("keep_keyboard_onExit", false)) {
            ActivityUtils.hideSoftKeyboardNotAlways(this)
        }
        super.onFinish()
        WIActions.doAnimationWith(this, Constant.Transaction.PRESENT_DOWN)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Only add mode gets the toolbar button. In other modes searchFinish stays null and
        // onItemClick skips its label updates.
        if (currentMode == MODE_ADD) {
            menuInflater.inflate(R.menu.menu_single_icon, menu)
            this.searchFinish =
                ActivityUtils.changeToolbarIcon2TextView(menu!!.findItem(R.id.action_single_icon))
            this.searchFinish?.setText(R.string.add_text)
            this.searchFinish?.textSize = 16F
            this.searchFinish?.setTextColor(Res.getColor(R.color.w_quarternary_time))
            // Starts disabled to match an empty selection, and onItemClick enables it after the
            // first pick.
            this.searchFinish?.isEnabled = false
            this.searchFinish?.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    selectFinish()
                }
            })
        }
        return super.onCreateOptionsMenu(menu)
    }

    private fun selectFinish(){
        if (currentMode == MODE_ADD) {
            // Passes the current selection to the singleton store and closes. Outside add mode
            // nothing happens.
            val store = SeaMsgGroupMemberStore.instance()
            store.addMembers(cSearchUserAdapter.selectUsers)
            finish()
        }
    }

    /**
     * Handles pages of the unfiltered list. The spinner is stopped for every event type,
     * load_new_ok replaces the items and load_more_ok appends them.
     */
    fun onEventMainThread(event: EventKotlin.MsgGroupManageMemberEvent) {
        binding.searchMentionList.setRefreshing(false)
        when (event.loadEvent.type) {
            LoadEventType.load_new_ok -> {
                (event.loadEvent.data as? List<User>)?.let {
                    cSearchUserAdapter.setItem(it)
                }
                cSearchUserAdapter.notifyDataSetChanged()
            }
            LoadEventType.load_new_empty -> {
                binding.searchMentionList.showEmpty()
            }
            LoadEventType.load_new_error -> {
                binding.searchMentionList.showError()
            }
            LoadEventType.load_more_ok -> {
                (event.loadEvent.data as? List<User>)?.let {
                    cSearchUserAdapter.addAll(it)
                }
                cSearchUserAdapter.notifyDataSetChanged()
            }
            LoadEventType.load_more_empty -> {
                // Appending an empty list tells RecyclerArrayAdapter that paging has ended, so it
                // shows the view_nomore footer set in initData.
                cSearchUserAdapter.addAll(ArrayList<User>())
                cSearchUserAdapter.notifyDataSetChanged()
            }
            LoadEventType.load_more_error -> {
                // Pauses load-more after an error so the adapter does not keep requesting the
                // failing page.
                cSearchUserAdapter.pauseMore()
                cSearchUserAdapter.notifyDataSetChanged()
            }
            else -> {
            }
        }
    }

    /**
     * Handles search results. Remove mode keeps one flat list that fits in one page. Add mode
     * builds group 0 from load_new and group 1 from the load_more pages.
     */
    fun onEventMainThread(event: EventKotlin.MsgGroupManageMemberSearchEvent) {
        binding.searchMentionList.setRefreshing(false)
        when (event.loadEvent.type) {
            LoadEventType.load_new_ok -> {
                if (currentMode == MODE_REMOVE) {
                    (event.loadEvent.data as? List<User>)?.let {
                        cSearchUserAdapter.setItem(it)
                        // The empty append marks the end right after the replacement, so no
                        // further page is requested in remove mode.
                        cSearchUserAdapter.addAll(ArrayList<User>())
                    }
                } else {
                    cSearchUserAdapter.clearGroup()
                    (event.loadEvent.data as? List<User>)?.let {
                        cSearchUserAdapter.setGroup(0, it, "我的好友")
                    }
                }
                cSearchUserAdapter.notifyDataSetChanged()
            }
            LoadEventType.load_new_empty -> {
                if (currentMode == MODE_REMOVE) {
                    binding.searchMentionList.showEmpty()
                } else {
                    cSearchUserAdapter.clearGroup()
                    // With the box non-blank, onMoreShow runs searchMore, so an empty group 0
                    // still goes on to fetch group 1.
                    onMoreShow()
                }
            }
            LoadEventType.load_more_ok -> {
                (event.loadEvent.data as? List<User>)?.let {
                    // Later pages extend group 1 if it already exists, otherwise the first page
                    // creates it.
                    if (cSearchUserAdapter.hasGroup(1)) {
                        cSearchUserAdapter.setGroupMore(1, it)
                    } else {
                        cSearchUserAdapter.setGroup(1, it, "全网用户")
                    }
                }
                cSearchUserAdapter.notifyDataSetChanged()
            }
            LoadEventType.load_more_empty -> {
                // The empty view appears only when neither group exists, for example when both
                // search stages returned nothing.
                if (!cSearchUserAdapter.hasGroup(0) && !cSearchUserAdapter.hasGroup(1)) {
                    binding.searchMentionList.showEmpty()
                    cSearchUserAdapter.clear()
                } else {
                    cSearchUserAdapter.addAll(ArrayList<User>())
                    cSearchUserAdapter.notifyDataSetChanged()
                }
            }
            else -> {
            }
        }
    }


}
