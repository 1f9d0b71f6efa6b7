/*
 * Lets the user pick users from recent contacts and friends, or from a debounced search, and then
 * acts on the choice according to the mode read from the intent. In create mode it opens a
 * direct-message compose screen for one user or creates a group chat for several; in add-member
 * mode it hands the users to the group member store; in share mode one tap shares to that user.
 * Both list adapters and the avatar strip read the same mSelectUserMap, so a toggle in either list
 * shows everywhere. Data arrives as EventBus main-thread events after CreateDmAction loads into
 * CreateDmStore. onCreate order matters: currentMode must be set before adapters and store are
 * built, and adapters must exist before listeners attach.
 */
package com.vellefen.international.activity

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lib.weico.WIActions
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityCreateDmBinding
import com.zalsabex.loader.OnSkinDialogShowListener
import com.vellefen.international.action.CreateDmAction
import com.vellefen.international.activity.compose.SeaMsgComposeActivity
import com.vellefen.international.adapter.MultiCheckUserAdapter
import com.vellefen.international.flux.Events
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.sina.User
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.store.CreateDmStore
import com.vellefen.international.store.SeaMsgGroupMemberStore
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.with
import com.vellefen.international.view.MySimpleRecycleAdapter
import com.vellefen.international.view.RecyclerViewHolder
import com.vellefen.international.view.ShareDmDialog

import de.greenrobot.event.EventBus

class CreateDmActivity : BaseActivity(), MultiCheckUserAdapter.OnMultiCheckItemClick,
    RecyclerArrayAdapter.OnMoreListener {

    lateinit var binding: ActivityCreateDmBinding
    private lateinit var mAction: CreateDmAction
    lateinit var mAdapter: MultiCheckUserAdapter
    private lateinit var mSearchAdapter: MultiCheckUserAdapter
    private lateinit var mStore: CreateDmStore
    var progress: EasyDialog? = null
    private var searchFinish: TextView? = null
    var shareData: ShareDmDialog.ShareData? = null

    private var currentMode: Int = MODE_CREATE

    /**
     * Keyed by idstr, or by the numeric id when idstr is null; insertion order is kept, so the
     * avatar strip shows users in the order they were picked. The same map instance is given to
     * both MultiCheckUserAdapters.
     */
    val mSelectUserMap = LinkedHashMap<String, User>()
    /**
     * Starts with an empty snapshot of the map values, because nothing is selected at
     * construction. It only changes through notifySelectAdapter; tapping an avatar attaches
     * ItemClickListener built with this activity and the user.
     */
    private val mSelectAdapter = object : MySimpleRecycleAdapter<User>(mSelectUserMap.values.toList(), R.layout.item_avatar) {
        override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
            getItem(position).let {
                with(me).load(it.avatar).transform(Transformation.RounderCorner).into(holder.getImageView(R.id.item_image))
                holder.itemView.setOnClickListener(ItemClickListener(this@CreateDmActivity, it))
            }
        }
    }

    /**
     * Footer under local search results; added by the local-search event handler and removed again
     * by loadKey and searchMoreClick.
     */
    private val searchMoreFooter = object : RecyclerArrayAdapter.ItemView {
        override fun onCreateView(parent: ViewGroup?): View {
            return LayoutInflater.from(this@CreateDmActivity).inflate(R.layout.item_search_more, parent, false)
        }

        override fun onBindView(headerView: View?) {
            headerView?.setOnClickListener(SearchMoreClickListener(this@CreateDmActivity))
        }
    }
    /**
     * Read only when the group header is bound; refreshState sets it to true when nothing is
     * selected and false otherwise, toggling the header's separator view.
     */
    private var showTopSp = true
    /**
     * Added to mAdapter in every mode except MODE_ADD_MEMBER.
     */
    private val groupHeader = object : RecyclerArrayAdapter.ItemView {
        override fun onCreateView(parent: ViewGroup?): View {
            return LayoutInflater.from(this@CreateDmActivity).inflate(R.layout.item_to_group_msg, parent, false)
        }

        override fun onBindView(headerView: View?) {
            headerView!!.findViewById<View>(R.id.item_sp)?.visibility = if (showTopSp) View.VISIBLE else View.GONE
            headerView.setOnClickListener(GroupHeaderClickListener(this@CreateDmActivity))
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        binding = ActivityCreateDmBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpToolbar("")
        handleIntent()
        initView()
        initData()
        initListener()
    }

    /**
     * currentMode stays MODE_CREATE when the intent has no key_mode extra.
     */
    private fun handleIntent() {
        intent?.let {
            val shareJson = it.getStringExtra("share")
            shareData = JsonUtil.getInstance().fromJsonSafe(shareJson, ShareDmDialog.ShareData::class.java)
            currentMode = it.getIntExtra("key_mode", MODE_CREATE)
        }
    }

    override fun initView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.selectUserList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.selectUserList.adapter = mSelectAdapter
    }

    override fun initData() {
        // The flag passed is false only in MODE_SHARE. Both adapters are built the same way,
        // differing only in the data later placed in them.
        mAdapter = MultiCheckUserAdapter(mSelectUserMap, currentMode != MODE_SHARE, this)
        mSearchAdapter = MultiCheckUserAdapter(mSelectUserMap, currentMode != MODE_SHARE, this)
        if (currentMode != MODE_ADD_MEMBER) {
            mAdapter.addHeader(groupHeader)
        }
        binding.recyclerView.setAdapter(mAdapter)
        // The store is built with the mode, and loading is started only after mAdapter is attached
        // to the RecyclerView.
        mStore = CreateDmStore(currentMode)
        mAction = CreateDmAction(mStore)
        mAction.loadData()
    }

    override fun initListener() {
        mAdapter.setOnMutliCheckItemClickListener(this)
        mSearchAdapter.setOnMutliCheckItemClickListener(this)
        binding.searchEdittext.addTextChangedListener(object : TextWatcher {
            // Created on the main thread, so handleMessage runs there and can read the EditText
            // directly.
            private val handler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    loadKey(binding.searchEdittext.text.toString().trim { it <= ' ' })
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Debounce: typing a then b quickly schedules a message for a, then removes it and
                // reschedules, so loadKey runs once with ab, 400 ms after the last keystroke. The
                // trim predicate drops spaces and control characters from both ends.
                handler.removeMessages(20140717)
                handler.sendEmptyMessageDelayed(20140717, 400)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // When the more view appears, onMoreShow requests the next page for the current text.
        mSearchAdapter.setMore(R.layout.view_more, this)
        mSearchAdapter.setNoMore(R.layout.view_nomore)
    }

    /**
     * In share mode a tap shares straight to that user and the selection map is not touched.
     * Otherwise the tap toggles the user in the map.
     */
    override fun onItemClick(user: User, position: Int) {
        if (currentMode == MODE_SHARE) {
            finishToShare(user)
            return
        }
        val uId = user.idstr ?: user.id.toString()
        if (mSelectUserMap.containsKey(uId)) {
            mSelectUserMap.remove(uId)
        } else {
            mSelectUserMap[uId] = user
        }
        refreshState()
        // mAdapter gets a targeted refresh for this user, while mSearchAdapter is fully redrawn.
        mAdapter.notifyDataSetLocalChanged(user)
        mSearchAdapter.notifyDataSetChanged()
    }

    /**
     * Old results, the more view and the footer are cleared first, so results for a previous key
     * never mix with new ones. A blank key returns to mAdapter without querying. Both adapters
     * receive the key, including an empty one.
     */
    internal fun loadKey(key: String) {
        mSearchAdapter.clear()
        mSearchAdapter.removeMoreView()
        mSearchAdapter.removeFooter(searchMoreFooter)
        if (key.isBlank()) {
            binding.recyclerView.setAdapter(mAdapter)
            mSearchAdapter.setSearchKey(key)
            mAdapter.setSearchKey(key)
        } else {
            mAction.loadKey(key)
            mSearchAdapter.setSearchKey(key)
            mAdapter.setSearchKey(key)
        }
    }

    /**
     * Popup anchored below v with the user's avatar and name, where remark is preferred when it is
     * not empty. Being focusable and outside-touchable lets a tap outside dismiss it. The cancel
     * view gets CancelClickListener with the popup and user.
     */
    internal fun showPopDialog(v: View, user: User) {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_popup_mention, null)
        val userCover = view.findViewById<View>(R.id.user_avatar) as ImageView
        with(this).load(user.avatar).transform(Transformation.RounderCorner).into(userCover)
        val username = view.findViewById<View>(R.id.user_name) as TextView
        username.text = if (TextUtils.isEmpty(user.remark)) user.screen_name else user.remark
        val cancel = view.findViewById<View>(R.id.user_cancel)
        val popup = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dip2px(78f))
        popup.isOutsideTouchable = true
        popup.isFocusable = true
        popup.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
        val drawable = Res.getDrawable(R.drawable.abc_popup_background_mtrl_mult)
        // Alpha 125 out of 255 makes the background roughly half transparent.
        drawable.alpha = 125
        popup.setBackgroundDrawable(drawable)
        popup.showAsDropDown(v)
        cancel?.setOnClickListener(CancelClickListener(popup, this@CreateDmActivity, user))
    }

    internal fun refreshState() {
        notifySelectAdapter()
        // Posted with a 100 ms delay, so the scroll happens after the strip has had time to lay
        // out the items just dispatched.
        if (mSelectAdapter.itemCount > 0) {
            // 滚到最底。
            binding.selectUserList.postDelayed({
                (binding.selectUserList.layoutManager as LinearLayoutManager).scrollToPosition(mSelectAdapter.itemCount - 1)
            }, 100)
        }
        // Height animation cases. Going to zero selected animates 57dp down to 0 and re-arms
        // firstShow. The first pick after that animates 11dp up to 68dp and clears firstShow.
        // Further picks while the strip is non-empty leave both at 0 and return early, so there is
        // no animation.
        var fromHeight = 0
        var toHeight = 0
        if (mSelectAdapter.itemCount == 0) {
            searchFinish?.isEnabled = false
            searchFinish?.text = getCompleteText()
            searchFinish?.setTextColor(Res.getColor(R.color.w_quarternary_time))
            showTopSp = true
            mSearchAdapter.enableFirstSp()
            fromHeight = Utils.dip2px(57f)
            firstShow = true
        } else {
            if (firstShow) {
                fromHeight = Utils.dip2px(11f)
                toHeight = Utils.dip2px(68f)
                firstShow = false
            }
            searchFinish?.isEnabled = true
            // For example, with three users selected the button reads the complete text followed
            // by (3).
            searchFinish?.text = getCompleteText() + "(" + mSelectAdapter.itemCount + ")"
            searchFinish?.setTextColor(Res.getColor(R.color.w_secondary_weibo_text))
            showTopSp = false
            mSearchAdapter.disableFirstSp()
        }
        if (0 == fromHeight && 0 == toHeight) {
            return
        }
        val valueAnimator = ValueAnimator.ofInt(fromHeight, toHeight)
        valueAnimator.setDuration(100)
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = animation.animatedValue as Int
                // The height is written straight into the layout params on every frame, so
                // requestLayout is needed for the change to show.
                binding.selectUserList.layoutParams.height = value
                binding.selectUserList.requestLayout()
            }
        })
        valueAnimator.start()
    }

    /**
     * The new list is set before the diff is dispatched, so the adapter's item count already
     * matches the new data when the insert and remove notifications run.
     */
    private fun notifySelectAdapter() {
        val old = mSelectAdapter.items ?: ArrayList()
        val new = mSelectUserMap.values.toList()
        val diffResult = DiffUtil.calculateDiff(SelectDiffCallback(old, new))
        mSelectAdapter.setItems(new)
        diffResult.dispatchUpdatesTo(mSelectAdapter)
    }

    /**
     * Fetches the next page of network results for the current trimmed text, passing false.
     */
    override fun onMoreShow() {
        val key = binding.searchEdittext.text.toString().trim { it <= ' ' }
        mAction.searchKey(key, false)
    }

    /**
     * History fills group 0 and forces a full redraw; the friends handler below fills group 1
     * without an explicit notify.
     */
    fun onEventMainThread(event: EventKotlin.CreateDmHistoryEvent) {
        mAdapter.setGroup(0, event.data, Res.getString(R.string.recent_interactive))
        mAdapter.notifyDataSetChanged()
    }

    fun onEventMainThread(event: EventKotlin.CreateDmFriendsEvent) {
        mAdapter.setGroup(1, event.data, Res.getString(R.string.me_friends))
    }

    /**
     * Local search results switch the RecyclerView to mSearchAdapter, fill group 0 and add the
     * search-more footer.
     */
    fun onEventMainThread(event: EventKotlin.CreateDmSearchLocalEvent) {
        binding.recyclerView.setAdapter(mSearchAdapter)
        mSearchAdapter.setGroup(0, event.data, Res.getString(R.string.me_friends))
        mSearchAdapter.addFooter(searchMoreFooter)
    }

    /**
     * The as? cast only checks that data is a List, not its element type; any non-list payload is
     * skipped. Group 1 holds network results: load_new_ok replaces them, and load_more_ok appends
     * to them.
     */
    fun onEventMainThread(event: EventKotlin.CreateDmSearchNetEvent) {
        when (event.loadEvent.type) {
            Events.LoadEventType.load_new_ok -> {
                (event.loadEvent.data as? List<User>)?.let {
                    mSearchAdapter.setGroup(1, it, Res.getString(R.string.search_all_tips))
                    mSearchAdapter.notifyDataSetChanged()
                }
            }
            Events.LoadEventType.load_more_ok -> {
                (event.loadEvent.data as? List<User>)?.let {
                    mSearchAdapter.setGroupMore(1, it)
                    mSearchAdapter.notifyDataSetChanged()
                }
            }
            Events.LoadEventType.load_new_empty -> binding.recyclerView.showEmpty()
            Events.LoadEventType.load_more_empty -> {
                mSearchAdapter.addAll(mutableListOf())
                mSearchAdapter.notifyDataSetChanged()
            }
            else -> {}
        }
    }

    /**
     * Reads key_mode from the intent again rather than currentMode. In share mode no menu is
     * added, because sharing happens on item tap.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (intent.getIntExtra("key_mode", MODE_CREATE) == MODE_SHARE) {
            return super.onCreateOptionsMenu(menu)
        }
        menuInflater.inflate(R.menu.menu_single_icon, menu)
        // The single icon item is turned into a text button that starts disabled; refreshState
        // enables it once something is selected.
        searchFinish = ActivityUtils.changeToolbarIcon2TextView(menu.findItem(R.id.action_single_icon))
        searchFinish?.text = getCompleteText()
        searchFinish?.textSize = 16f
        searchFinish?.setTextColor(Res.getColor(R.color.w_quarternary_time))
        searchFinish?.isEnabled = false
        searchFinish?.setOnClickListener { selectFinish() }
        return super.onCreateOptionsMenu(menu)
    }

    private fun getCompleteText(): String {
        return Res.getString(if (currentMode == MODE_ADD_MEMBER) R.string.add_text else R.string.complete)
    }

    /**
     * No branch for MODE_SHARE, so the button does nothing in that mode.
     */
    private fun selectFinish() {
        when (currentMode) {
            MODE_CREATE -> finishToCreateDm()
            MODE_ADD_MEMBER -> finishToAddMember()
        }
    }

    /**
     * The dialog is shown only when shareData was parsed from the intent; its callback records the
     * user in history and closes this screen.
     */
    private fun finishToShare(selectUser: User) {
        val dialog = ShareDmDialog(selectUser, this) {
            mAction.addToHistory(selectUser)
            finish()
        }
        shareData?.let {
            dialog.shareData(it).show()
        }
    }

    private fun finishToAddMember() {
        // Passes a snapshot list of the selected users to the shared SeaMsgGroupMemberStore
        // instance before closing.
        SeaMsgGroupMemberStore.instance().addMembers(mSelectUserMap.values.toList())
        finish()
    }

    /**
     * Exactly one selected user opens compose directly and records that user in history. Any other
     * count goes to group creation, although the button is disabled while the map is empty.
     */
    private fun finishToCreateDm() {
        if (mSelectUserMap.size == 1) {
            val selectUser = mSelectUserMap.values.first()
            val intent = Intent()
            intent.setClass(this, SeaMsgComposeActivity::class.java)
            intent.putExtra("user", selectUser.toJson())
            mAction.addToHistory(selectUser)
            WIActions.startActivityWithAction(this, intent, Constant.Transaction.PUSH_IN)
            finish()
            return
        }
        showProgress()
        // On success the progress dialog is closed, the returned group's creator is set to the
        // current account, and compose opens with request code 10009. Failures go to
        // CreateGroupErrorHandler.
        mAction.createGroupChat(0,
            mSelectUserMap.keys.toList(),
            {
                progress?.dismiss()
                it.creator = AccountsStore.getCurUserId()
                val intent = Intent(this@CreateDmActivity, SeaMsgComposeActivity::class.java)
                intent.putExtra("user", it.toJson())
                WIActions.startActivityForResult(intent, 10009, Constant.Transaction.PUSH_IN)
                finish()
            },
            CreateGroupErrorHandler)
    }

    private fun showProgress() {
        // Stored in a field so the group-creation success callback can dismiss it.
        progress = EasyDialog.Builder(this).progress(true, 0).showListener(OnSkinDialogShowListener()).build()
    }

    override fun onMoreClick() {
    }

    /**
     * Swaps the footer for the load-more view, re-enables loading, then requests network results
     * for the current text with true.
     */
    internal fun searchMoreClick() {
        mSearchAdapter.removeFooter(searchMoreFooter)
        mSearchAdapter.createMoreView()
        mSearchAdapter.resumeMore()
        val key = binding.searchEdittext.text.toString().trim { it <= ' ' }
        mAction.searchKey(key, true)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK from an activity started here closes this screen, with the exit transition
        // suppressed.
        if (resultCode == Activity.RESULT_OK) {
            finish()
            overridePendingTransition(0, 0)
        }
    }

    /**
     * True while the avatar strip is collapsed; refreshState uses it to run the grow animation
     * only on the first pick.
     */
    private var firstShow = true

    companion object {
        /**
         * Read from the key_mode intent extra; the value decides the header, the check flag, the
         * button text and the finishing action.
         */
        val MODE_CREATE = 0
        val MODE_ADD_MEMBER = 1
        val MODE_SHARE = 2
    }
}
