/*
 * Lets the user pick one or more users to start a direct message or a group chat. Picked users
 * live in one insertion-ordered map keyed by id, which is shared by the default list adapter and
 * the search adapter and copied into a horizontal avatar strip. Loading and searching are asked of
 * CreateDmAction, and their results come back as EventBus events on the onEventMainThread
 * handlers, so registration must come before the first load. Typing in the search box is debounced
 * before a search runs. The toolbar finish text opens a one-to-one compose screen for a single
 * pick, or creates a group chat for several.
 */
package com.vellefen.international.activity

import android.animation.ValueAnimator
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
import com.vellefen.international.manager.UIManager
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.sina.User
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.store.CreateDmStore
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

/**
 * Serves as the item-click callback for both user adapters and as the load-more listener for the
 * search adapter.
 */
class CreateDmForShareRangeActivity : BaseActivity(),
    MultiCheckUserAdapter.OnMultiCheckItemClick,
    RecyclerArrayAdapter.OnMoreListener {
    lateinit var binding: ActivityCreateDmBinding
    private lateinit var mAction: CreateDmAction
    lateinit var mAdapter: MultiCheckUserAdapter
    private lateinit var mSearchAdapter: MultiCheckUserAdapter
    private lateinit var mStore: CreateDmStore
    /**
     * Holds the dialog built by showProgress so that both group-chat callbacks can dismiss it.
     */
    var progress: EasyDialog? = null
    private var searchFinish: TextView? = null
    private var shareData: ShareDmDialog.ShareData? = null
    /**
     * Read from the "key_mode" extra; selectFinish acts only when this equals MODE_CREATE.
     */
    private var currentMode: Int = MODE_CREATE
    /**
     * Keyed by idstr, or by id as text when idstr is null, and it keeps insertion order, so the
     * avatar strip shows users in the order picked and the newest one is last.
     */
    val mSelectUserMap = LinkedHashMap<String, User>()
    /**
     * Starts from an empty snapshot of the map; notifySelectAdapter replaces its items after each
     * change, and tapping an avatar opens the remove popup.
     */
    private val mSelectAdapter =
        object : MySimpleRecycleAdapter<User>(mSelectUserMap.values.toList(), R.layout.item_avatar) {
            override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
                val user: User = getItem(position)
                val imageView: ImageView = holder.getImageView(R.id.item_image)
                with(me).load(user.avatar).transform(Transformation.RounderCorner).into(imageView)
                holder.itemView.setOnClickListener { showPopDialog(it, user) }
            }
        }

    /**
     * A footer added below local search results; tapping it asks for a network search of the same
     * key.
     */
    private val searchMoreFooter = object :
        RecyclerArrayAdapter.ItemView {
        override fun onCreateView(parent: ViewGroup?): View {
            return LayoutInflater.from(this@CreateDmForShareRangeActivity)
                .inflate(R.layout.item_search_more, parent, false)
        }

        override fun onBindView(headerView: View?) {
            headerView?.setOnClickListener { searchMoreClick() }
        }

    }
    private var showTopSp = true
    /**
     * True while the avatar strip is collapsed, so the expand animation runs only on the first
     * pick after an empty selection.
     */
    private var firstShow = true

    /**
     * Swaps the footer for the load-more view before searching, so the next page can load as the
     * user scrolls; onMoreShow sends the same search with false instead of true.
     */
    internal fun searchMoreClick() {
        //搜索更多关注的人
        mSearchAdapter.removeFooter(searchMoreFooter)
        mSearchAdapter.createMoreView()
        mSearchAdapter.resumeMore()
        mAction.searchKey(binding.searchEdittext.text.toString().trim { it <= ' ' }, true)
    }

    /**
     * handleIntent must run before initData, because the store is built with currentMode, and
     * EventBus is registered before loadData so that result events are not missed.
     */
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
     * Falls back to MODE_CREATE when the extra is absent.
     */
    private fun handleIntent() {
        if (intent != null) {
            val data = intent.getStringExtra("share")
            shareData = JsonUtil.getInstance().fromJsonSafe(data, ShareDmDialog.ShareData::class.java)
            currentMode = intent.getIntExtra("key_mode", MODE_CREATE)
        }
    }

    override fun initView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.selectUserList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.selectUserList.adapter = mSelectAdapter
    }

    /**
     * Both adapters get the same map, so a pick made in the search results also shows as checked
     * in the default list.
     */
    override fun initData() {
        mAdapter = MultiCheckUserAdapter(mSelectUserMap, true, this)
        mSearchAdapter = MultiCheckUserAdapter(mSelectUserMap, true, this)
        binding.recyclerView.adapter = mAdapter
        mStore = CreateDmStore(currentMode)
        mAction = CreateDmAction(mStore)
        mAction.loadData()
    }

    override fun initListener() {
        mAdapter.setOnMutliCheckItemClickListener(this)
        mSearchAdapter.setOnMutliCheckItemClickListener(this)
        binding.searchEdittext.addTextChangedListener(object : TextWatcher {
            // Built with the no-argument constructor, so it runs on the looper of the thread that
            // creates it, here the UI thread.
            private val handler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    loadKey(binding.searchEdittext.text.toString().trim { it <= ' ' })
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Each edit cancels the pending search message and posts a new one 400 ms later. If
            // "abc" is typed within 400 ms, only one search runs, for "abc".
            override fun afterTextChanged(s: Editable?) {
                handler.removeMessages(20140717)
                handler.sendEmptyMessageDelayed(20140717, 400)
            }

        })
        // When the load-more view is shown, onMoreShow is called to fetch the next page.
        mSearchAdapter.setMore(R.layout.view_more, this)
        mSearchAdapter.setNoMore(R.layout.view_nomore)
    }


    /**
     * Toggles the user in or out of the map, then redraws the strip, the toolbar count and both
     * lists. Only the changed user is refreshed in the default list, but the search list is
     * redrawn in full.
     */
    override fun onItemClick(user: User, position: Int) {
        val key = user.idstr ?: user.id.toString()
        if (mSelectUserMap.containsKey(key)) {
            mSelectUserMap.remove(key)
        } else {
            mSelectUserMap[key] = user
        }
        refreshState()
        mAdapter.notifyDataSetLocalChanged(user)
        mSearchAdapter.notifyDataSetChanged()
    }

    /**
     * Clears the old results and footers first, so results for an earlier key never mix with the
     * new ones. A blank key goes back to the default list. For any other key the list is only
     * switched to the search adapter once CreateDmSearchLocalEvent arrives.
     */
    internal fun loadKey(key: String) {
        mSearchAdapter.clear()
        mSearchAdapter.removeMoreView()
        mSearchAdapter.removeFooter(searchMoreFooter)
        if (key.isBlank()) {
            binding.recyclerView.adapter = mAdapter
            mSearchAdapter.setSearchKey(key)
            mAdapter.setSearchKey(key)
        } else {
            mAction.loadKey(key)
            mSearchAdapter.setSearchKey(key)
            mAdapter.setSearchKey(key)
        }
    }

    /**
     * The cancel button calls onItemClick for a user who is already picked, so the toggle removes
     * that user. The position argument is not read there.
     */
    internal fun showPopDialog(v: View?, user: User) {
        val contentView = LayoutInflater.from(this).inflate(R.layout.layout_popup_mention, null)
        val imageView = contentView.findViewById<ImageView>(R.id.user_avatar)
        with(this).load(user.avatar).transform(Transformation.RounderCorner).into(imageView)
        val textView = contentView.findViewById<TextView>(R.id.user_name)
        textView.text = if (TextUtils.isEmpty(user.remark)) user.screen_name else user.remark
        val cancelButton = contentView.findViewById<View>(R.id.user_cancel)
        val popupWindow =
            PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dip2px(78f))
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
        val bg = Res.getDrawable(R.drawable.abc_popup_background_mtrl_mult)
        bg.alpha = 125
        popupWindow.setBackgroundDrawable(bg)
        popupWindow.showAsDropDown(v)
        cancelButton.setOnClickListener {
            popupWindow.dismiss()
            onItemClick(user, 0)
        }
    }

    /**
     * Sets the strip height and the finish button from the pick count. The first pick animates the
     * height from 11dp to 68dp. Later picks leave both ends at 0 and return before animating.
     * Emptying the map animates 57dp down to 0 and sets firstShow again.
     */
    internal fun refreshState() {
        //每次这里处理最顶上选择联系人的列表
        notifySelectAdapter()
        val scrollStart: Int
        val scrollEnd: Int
        if (mSelectAdapter.itemCount > 0) {
            // The scroll is delayed so that the strip has laid out the new avatar before moving to
            // the last one.
            binding.selectUserList.postDelayed({
                val layoutManager = binding.selectUserList.layoutManager as LinearLayoutManager
                layoutManager.scrollToPosition(mSelectAdapter.itemCount - 1)
            }, 100)
        }
        if (mSelectAdapter.itemCount == 0) {
            // Safe calls are used because the menu, and so searchFinish, may not exist yet.
            searchFinish?.isEnabled = false
            searchFinish?.text = completeText
            searchFinish?.setTextColor(Res.getColor(R.color.w_quarternary_time))
            showTopSp = true
            mSearchAdapter.enableFirstSp()
            scrollStart = Utils.dip2px(57f)
            scrollEnd = 0
            firstShow = true
        } else {
            scrollStart = if (firstShow) Utils.dip2px(11f) else 0
            scrollEnd = if (firstShow) Utils.dip2px(68f) else 0
            firstShow = false

            searchFinish?.isEnabled = true
            searchFinish?.let {
                it.text = completeText + "(" + mSelectAdapter.itemCount + ")"
                it.setTextColor(Res.getColor(R.color.w_secondary_weibo_text))
            }
            showTopSp = false
            mSearchAdapter.disableFirstSp()
        }

        if (scrollStart == 0 && scrollEnd == 0) {
            return
        }

        val animator = ValueAnimator.ofInt(scrollStart, scrollEnd)
        animator.setDuration(100)
        animator.addUpdateListener{v ->
            val animatedValue = v.animatedValue as Int
            binding.selectUserList.layoutParams.height = animatedValue
            binding.selectUserList.requestLayout()
        }
        animator.start()
    }

    /**
     * Compares the old item list with the current map values. Items match by id and contents by
     * equality, so only the added or removed avatars are animated.
     */
    private fun notifySelectAdapter() {
        val oldList = mSelectAdapter.items ?: emptyList();
        val newList = mSelectUserMap.values.toList();
        val diff = object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldList.size

            override fun getNewListSize(): Int = newList.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldList[oldItemPosition].id == newList[newItemPosition].id

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldList[oldItemPosition] == newList[newItemPosition]
        }
        val result = DiffUtil.calculateDiff(diff)
        // New items are set before dispatching, so the adapter already reports the new count when
        // it is notified.
        mSelectAdapter.setItems(newList)
        result.dispatchUpdatesTo(mSelectAdapter)
    }

    /**
     * Asks for the next page of the current trimmed key.
     */
    override fun onMoreShow() {
        mAction.searchKey(binding.searchEdittext.text.toString().trim { it <= ' ' }, false)
    }

    override fun onMoreClick() {
    }

    /**
     * Recent contacts fill group 0 of the default list and friends fill group 1, so the two groups
     * can arrive in either order.
     */
    fun onEventMainThread(event: EventKotlin.CreateDmHistoryEvent) {
        mAdapter.setGroup(0, event.data, Res.getString(R.string.recent_interactive))
        mAdapter.notifyDataSetChanged()
    }

    fun onEventMainThread(event: EventKotlin.CreateDmFriendsEvent) {
        mAdapter.setGroup(1, event.data, Res.getString(R.string.me_friends))
    }

    /**
     * Local results make the search adapter visible and add the footer that offers a network
     * search.
     */
    fun onEventMainThread(event: EventKotlin.CreateDmSearchLocalEvent) {
        binding.recyclerView.adapter = mSearchAdapter
        mSearchAdapter.setGroup(0, event.data, Res.getString(R.string.me_friends))
        mSearchAdapter.addFooter(searchMoreFooter)
    }

    /**
     * A first page fills group 1 of the search list and a further page adds to it. An empty first
     * page shows the list's empty view, and an empty further page adds an empty batch and redraws.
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
                mSearchAdapter.addAll(ArrayList())
                mSearchAdapter.notifyDataSetChanged()
            }

            else -> {}
        }
    }

    /**
     * The finish text starts disabled and shows no count; refreshState enables it and adds the
     * count once something is picked.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_icon, menu)
        searchFinish = ActivityUtils.changeToolbarIcon2TextView(menu.findItem(R.id.action_single_icon))
        searchFinish?.text = completeText
        searchFinish?.textSize = 16f
        searchFinish?.setTextColor(Res.getColor(R.color.w_quarternary_time))
        searchFinish?.isEnabled = false
        searchFinish?.setOnClickListener { _ -> selectFinish() }
        return super.onCreateOptionsMenu(menu)
    }

    private val completeText: String
        get() = Res.getString(R.string.complete)

    private fun selectFinish() {
        if (currentMode == MODE_CREATE) {
            finishToCreateDm()
        }
    }

    /**
     * A single pick is added to history and opens compose with the user as JSON. Several picks
     * create a group chat from every key in the map. On success the chat's creator is set to the
     * current account, the chat is posted as an event, and this screen closes.
     */
    private fun finishToCreateDm() {
        if (mSelectUserMap.size == 1) {
            val user = mSelectUserMap.values.first()
            //直接在action里面写了上次一对一聊天
            val intent = Intent()
            intent.setClass(this, SeaMsgComposeActivity::class.java)
            intent.putExtra("user", user.toJson())
            mAction.addToHistory(user)
            WIActions.startActivityWithAction(this, intent, Constant.Transaction.PUSH_IN)
            finish()
        }else{
            showProgress()
            // The progress dialog is dismissed in both the success and the error callback.
            mAction.createGroupChat(1, mSelectUserMap.keys.toList(), {
                progress?.dismiss()
                it.creator = AccountsStore.getCurUserId()
                EventBus.getDefault().post(EventKotlin.CreateGroupAtCompose(it))
                finish()
            }, {
                progress?.dismiss()
                UIManager.showSystemToast(it.message ?: it.javaClass.simpleName)
            })
        }
    }

    /**
     * Stores the dialog in progress, where both createGroupChat callbacks dismiss it.
     */
    private fun showProgress(){
        progress = EasyDialog.Builder(this)
            .progress(true, 0)
            .showListener(OnSkinDialogShowListener())
            .build()
    }

    /**
     * Matches the registration made in onCreate.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Any RESULT_OK from a started screen closes this one without a transition animation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            finish()
            overridePendingTransition(0, 0)
        }
    }

    companion object {
        /**
         * The default mode when the intent gives none, and the only mode selectFinish acts on.
         */
        val MODE_CREATE = 0
    }

}
