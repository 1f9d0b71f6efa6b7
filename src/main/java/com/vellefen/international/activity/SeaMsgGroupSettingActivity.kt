/*
 * Shows and edits one group chat's settings: a five-column member grid plus a full-width footer
 * with the name, description, avatar, bulletin and membership controls. onCreate resolves the
 * group id from the intent extras, builds the store, action and adapter, then asks the action to
 * load. Results come back as EventBus events, and their main-thread handlers fill the grid and the
 * footer. Edits, switches and avatar changes go out through mAction; an avatar change chains
 * camera or album, then crop, then upload through onActivityResult. The event registration and the
 * member store set up here are undone in onDestroy.
 */
package com.vellefen.international.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lib.weico.WIActions
import com.qihuan.core.EasyButton
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityMsgGroupSettingBinding
import com.zalsabex.loader.OnSkinDialogShowListener
import com.vellefen.international.WApplication
import com.vellefen.international.action.SeaMsgGroupSettingAction
import com.vellefen.international.activity.profile.GroupQrcodeActivity
import com.vellefen.international.activity.v4.PhotoPickActivity
import com.vellefen.international.activity.v4.PhotoPickConfig
import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.adapter.SeaMsgGroupMemberAdapter
import com.vellefen.international.flux.Events
import com.vellefen.international.fragment.RequestStorePermissionFragment
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.manager.UIManager
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.GroupChatQuery
import com.vellefen.international.model.MessageGroupUser
import com.vellefen.international.model.sina.User
import com.vellefen.international.other.DialogInputAdapter
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.store.SeaMsgGroupMemberStore
import com.vellefen.international.store.SeaMsgGroupSettingStore
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.with
import de.greenrobot.event.EventBus
import java.io.File
import java.sql.Date
import java.text.SimpleDateFormat
import kotlin.jvm.internal.Ref

class SeaMsgGroupSettingActivity : SwipeActivity(), SeaMsgGroupMemberAdapter.AdapterActionImpl {

    private lateinit var binding: ActivityMsgGroupSettingBinding


    /**
     * Set from the launching intent; when true, leaving with Back reports RESULT_OK to the caller.
     */
    private var is_From_SelectShareRangeActivity: Boolean = false

    /**
     * Group id, where 0 means unknown; it is taken from the user_id extra and then replaced by the
     * id inside the user JSON when that extra is given.
     */
    var userId: Long = 0
    /**
     * Source of the toolbar title; it is null until parsed from the intent or built from the first
     * GroupChatSettingEvent.
     */
    var cUser: MessageGroupUser? = null

    private lateinit var mAdapter: SeaMsgGroupMemberAdapter
    private lateinit var mStore: SeaMsgGroupSettingStore
    lateinit var mAction: SeaMsgGroupSettingAction


    /**
     * Inflated once in initView and returned by the adapter's footer; bottomHolder finds every
     * settings row inside it by id.
     */
    private lateinit var bottomView: View
    lateinit var bottomHolder: ViewHolder

    val TAKE_PHOTO_REQUEST = 10004
    /***
     * 图片选择的请求码
     */
    val GET_PHOTO_REQUEST = 10005
    /**
     * Starts at 3 and is overwritten with validate_type from each GroupChatSettingEvent.
     */
    var mValidateType = 3
    /**
     * Camera output file; its path survives recreation so the 3023 result can still find the
     * photo.
     */
    private var mTempFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMsgGroupSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        EventBus.getDefault().register(this)
        is_From_SelectShareRangeActivity = intent.getBooleanExtra("Is_From_SelectShareRangeActivity", false)

        val userStr = intent.getStringExtra("user")
        userId = intent.getLongExtra("user_id", 0)
        // The group must be identified by a user JSON or a non-zero user_id; with neither, the
        // activity closes at once.
        if (userStr == null && userId == 0L) {
            finish()
            return
        }

        // The JSON takes precedence over user_id: its id overwrites userId, and the toolbar can be
        // titled before any load finishes.
        if (!TextUtils.isEmpty(userStr)) {
            cUser = JsonUtil.getInstance().fromJsonSafe(userStr, MessageGroupUser::class.java) ?: return
            userId = cUser!!.id
            updateToolbar()
        }

        // Order matters: initData creates mStore, mAction and mAdapter, initView creates the
        // footer that the event handlers write into, and only then does load start.
        initData()
        initView()
        mAction.load()

        // Restores the camera path written in onSaveInstanceState, so a photo taken before
        // recreation still reaches the crop step.
        savedInstanceState?.let {
            val path = it.getString("path")
            if (path != null) {
                mTempFile = File(path)
            }
        }

    }

     /**
      * The title joins remark name and member count with a middle dot, e.g. Team and 12 give
      * Team・12; it is rebuilt after every count change.
      */
     fun updateToolbar() = setUpToolbar("${cUser?.remarkName}・${cUser?.member_count}")


    /**
     * Five-column staggered grid; the footer is inflated with no parent and stays detached until
     * the adapter's footer hands it to the RecyclerView.
     */
    override fun initView() {
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL)

        bottomView = LayoutInflater.from(this).inflate(R.layout.msg_group_setting_ex, null)
        bottomHolder = ViewHolder(bottomView)
    }

    /**
     * Only the camera path is saved; all other screen state is rebuilt by mAction.load() in
     * onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (mTempFile != null && outState != null) {
            outState.putString("path", mTempFile!!.path)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    }

    /**
     * SeaMsgGroupMemberStore is set up here for this group, read through instance() when members
     * are added, and cleared in onDestroy.
     */
    override fun initData() {
        mStore = SeaMsgGroupSettingStore(userId)
        mAction = SeaMsgGroupSettingAction(mStore, userId)
        SeaMsgGroupMemberStore.init(userId)
        mAdapter = SeaMsgGroupMemberAdapter(this, this)
    }

    fun onEventMainThread(event: EventKotlin.GroupChatSettingEvent) {
        binding.msgSetProgress.visibility = View.GONE

        // When the activity is opened by user_id alone, cUser is built from the loaded query. The
        // mapping is uneven: round_avatar feeds round_avatar_large, round_avatar_s feeds
        // round_avatar, and owner fills both owner and creator.
        if (cUser == null) {
            val chatQuery: GroupChatQuery = event.chatQuery
            cUser = MessageGroupUser()
            cUser!!.id = chatQuery.id
            cUser!!.member_count = chatQuery.member_count
            cUser!!.round_avatar_large = chatQuery.round_avatar
            cUser!!.round_avatar = chatQuery.round_avatar_s
            cUser!!.group_name = chatQuery.group_name
            cUser!!.admins = chatQuery.admins
            cUser!!.owner = chatQuery.owner
            cUser!!.creator = chatQuery.owner
            cUser!!.join_time = chatQuery.join_time
            cUser!!.max_member_count = chatQuery.max_member
        }
        updateToolbar()

        mValidateType = event.chatQuery.validate_type
        // These run on every GroupChatSettingEvent, not only the first, so the views are rebound
        // from the latest query each time.
        initMemberView(event.chatQuery)
        initGroupInfo(event.chatQuery)
        initGroupNotice(event.chatQuery)
        initOther(event.chatQuery)
    }

    fun onEventMainThread(event: EventKotlin.MsgGroupMemberRemoveEvent) {
        cUser?.run {
            // The count is kept locally: 12 becomes 11 after one removal, while a null count stays
            // null and the toolbar still refreshes.
            member_count?.let {
                member_count = it - 1
            }
        }
        updateToolbar()
        mAdapter.remove(event.user)
        mAdapter.notifyDataSetChanged()
    }

    fun onEventMainThread(event: EventKotlin.MsgGroupMemberAddEvent) {
        cUser?.run {
            member_count?.let {
                // Adds the size of the event's list, so 12 plus 3 new users gives 15; the store's
                // adminCount is passed along to the adapter's insert.
                member_count = it + event.userList.size
            }
        }
        updateToolbar()
        mAdapter.insertAll(event.userList, SeaMsgGroupMemberStore.instance().adminCount)
        mAdapter.notifyDataSetChanged()
    }

    fun onEventMainThread(event: EventKotlin.GroupChatSettingMemberEvent) {
        // load_new_ok replaces the list and load_more_ok appends to it; both show the more button
        // only while noMore is false, and every other type is ignored.
        when (event.loadEvent.type) {
            Events.LoadEventType.load_new_ok -> {
                // The safe cast yields null when data is not a List, but the element type is not
                // checked at runtime.
                val users = event.loadEvent.data as? List<User>
                if (users != null) {
                    mAdapter.setItem(users)
                }
                mAdapter.enableMoreBtn(!event.noMore)
                mAdapter.notifyDataSetChanged()
            }
            Events.LoadEventType.load_more_ok -> {
                val users = event.loadEvent.data as? List<User>
                if (users != null) {
                    mAdapter.addAll(users)
                }
                mAdapter.enableMoreBtn(!event.noMore)
                mAdapter.notifyDataSetChanged()
            }
            else -> {
            }
        }
    }

    private fun initMemberView(chatQuery: GroupChatQuery) {
        // Without member_users the grid gets neither adapter nor footer, so the settings rows are
        // not put on screen.
        if (chatQuery.member_users == null) return
        // This is the same membership test as in initOther: a non-positive join_time or begin_mid
        // means not joined, and inviting is switched off before setAdmin reads the flag.
        if (chatQuery.join_time <= 0 || chatQuery.begin_mid <= 0) {
            chatQuery.disable_invite = 1
        }

        val listDM = binding.recyclerView
        listDM.adapter = mAdapter
        mAdapter.setAdmin(chatQuery.owner, chatQuery.admins, chatQuery.disable_invite == 1)
        // The footer always returns the one prebuilt bottomView, and the full-span flag lets it
        // cover all five columns instead of one cell.
        mAdapter.addFooter(object : RecyclerArrayAdapter.ItemView {
            override fun onCreateView(parent: ViewGroup?): View {
                return bottomView
            }

            override fun onBindView(headerView: View?) {
                val params = headerView?.layoutParams as? StaggeredGridLayoutManager.LayoutParams
                params?.isFullSpan = true
            }
        })
    }

    private fun initGroupInfo(chatQuery: GroupChatQuery) {
        run {
            with(this).load(chatQuery.round_avatar)
                    .into(bottomHolder.getImageView(R.id.group_avatar))

            bottomHolder.getTextView(R.id.group_name).text = chatQuery.group_name
            // A null or blank summary, e.g. three spaces, falls through to the no_set_group_desc
            // placeholder.
            bottomHolder.getTextView(R.id.group_desc).text = chatQuery.summary
                    ?.let { if (it.isBlank()) null else it }
                    ?: Res.getString(R.string.no_set_group_desc)
            // Every user gets the click, but showEditInfoDialog returns silently unless the
            // current account is the owner or an admin.
            bottomHolder.get<View>(R.id.group_info_parent).setOnNeedLoginClick(onClick = {
                showEditInfoDialog(chatQuery)
            })
        }
    }

    private fun showEditInfoDialog(chatQuery: GroupChatQuery) {
        // admins may be null; comparing contains to true counts that as not an admin.
        if (chatQuery.owner != AccountsStore.getCurUserId() &&
                chatQuery.admins?.contains(AccountsStore.getCurUserId()) != true) {
            return
        }
        val content = arrayListOf(getString(R.string.edit_dm_g_name),
                getString(R.string.edit_dm_g_desc), getString(R.string.edit_dm_g_avatar))

        EasyDialog.Builder(this)
                .items(content.toList())
                .bottomSheetMode()
                .itemsCallback(object : EasyDialog.ListCallback<Any> {
                    override fun onItemClick(dialog: EasyDialog, view: View, which: Int, text: Any) {
                        // Indexes follow the content list: 0 edits the name with maxLength 30, 1
                        // edits the description with the default maxLength, and 2 changes the
                        // avatar.
                        when (which) {
                            0 -> showEditDialog(Res.getString(R.string.edit_dm_g_name), chatQuery.group_name ?: "", 30, groupNameEditCallback(this@SeaMsgGroupSettingActivity, chatQuery))
                            1 -> showEditDialog(Res.getString(R.string.edit_dm_g_desc), chatQuery.summary ?: "", func = groupDescEditCallback(this@SeaMsgGroupSettingActivity, chatQuery))
                            2 -> showChangeAvatar(chatQuery)
                        }
                    }
                })
                .showListener(OnSkinDialogShowListener())
                .show()
    }


    private fun showChangeAvatar(chatQuery: GroupChatQuery) {
        EasyDialog.Builder(this)
                .items(listOf(
                        this.getString(R.string.Camera),
                        this.getString(R.string.Choose_From_Album)))
                .bottomSheetMode()
                .itemsCallback(object : EasyDialog.ListCallback<Any> {
                    override fun onItemClick(dialog: EasyDialog, view: View, which: Int, text: Any) {
                        // 0 is the camera and 1 is the album, in the order of the items above.
                        when (which) {
                            0 -> startTakePhotoIntent()
                            1 -> startSelectPhotoIntent()
                        }
                    }
                }).showListener(OnSkinDialogShowListener()).show()
    }

    private fun startTakePhotoIntent() {
        val fragment = RequestStorePermissionFragment()
        // Runs with the permission result. On grant, a timestamped path becomes the camera's
        // output, and request code 3023 is the value onActivityResult matches; on denial a failure
        // toast shows.
        fragment.callback = {
            if (it) {
                mTempFile = File(getPhotoFileName())
                startActivityForResult(PhotoPickActivity.getTakePickIntent(mTempFile!!), 3023)
            } else {
                UIManager.showToast(R.string.operation_fail)
            }
        }
        fragment.requestPermission(me)
    }

    private fun startSelectPhotoIntent() {
        // Album picks return under 10016, and onActivityResult uses only the first entry of
        // selectedPath.
        val intent = Intent(this, PhotoPickActivity.getPhotoPickClass())
        intent.putExtra("pickConfig",
                PhotoPickConfig().enableImage().selectMode(1))
        startActivityForResult(intent, 10016)
        WIActions.doAnimationWith(this, Constant.Transaction.PRESENT_UP)
    }

    /**
     * Builds a system camera intent with EXTRA_OUTPUT, so the full picture is written to f through
     * a version-compatible Uri.
     */
    private fun getTakePickIntent(f: File): Intent {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val uri: Uri = Utils.getUriCompat(f)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        return intent
    }


    /**
     * Creates the image directory if needed, then builds IMG followed by year, month, day, hour,
     * minute and second joined by underscores, plus .jpg. The name is appended to SD_IMAGE_PATH by
     * plain concatenation, so no separator is added here.
     */
    private fun getPhotoFileName(): String {
        val date = Date(System.currentTimeMillis())
        val dateFormat = SimpleDateFormat("'IMG'_yyyy_MM_dd_HH_mm_ss")
        val file = File(Constant.SD_IMAGE_PATH)
        if (!file.exists()) {
            file.mkdirs()
        }
        return Constant.SD_IMAGE_PATH + dateFormat.format(date) + ".jpg"
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Non-OK results skip every branch. Camera (3023) and album (10016) both feed the crop
        // screen, whose result (10006) is uploaded, so one avatar change passes through here
        // twice.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                3023 -> {
                    mTempFile?.let { startPhotoZoom(mTempFile?.path, 480, me) }
                }
                10016 -> {
                    val list = data?.getStringArrayListExtra("selectedPath")
                    // A missing or empty selection stops here, before any crop starts.
                    if (list == null || list.size == 0) return
                    startPhotoZoom(list[0], 480, me)
                }
                10006 -> {
                    val s = data?.getStringExtra("share_image_path")
                    if (s != null) {
                        // Only after the upload succeeds are the toast and the rounded local
                        // cropped file shown in the avatar view.
                        mAction.uploadAvatar(s) {
                            UIManager.showSystemToast("上传成功")
                            with(this).load(File(s)).transform(Transformation.RounderCorner).into(bottomHolder.getImageView(R.id.group_avatar))

                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun startPhotoZoom(filePath: String?, size: Int, me: Activity) {
        // Opens the crop screen in avatar mode under 10006, the branch that uploads the returned
        // share_image_path.
        if (filePath == null) return
        val intent = Intent(me, CoverCropActivity::class.java)
                .putExtra("cover_url", filePath)
                .putExtra("is_avatar", true)
                .putExtra("KEY_FLOAT_RADIO", 1f)
        WIActions.startActivityForResult(intent, 10006, Constant.Transaction.PRESENT_UP)
    }

    /**
     * Shared by the name, description and bulletin edits, which differ only in title, starting
     * text, length cap and func.
     */
    internal fun showEditDialog(titleStr: String, defaultContent: String, maxLength: Int = 0, func: (String) -> Unit) {
        val dialog = EasyDialog.Builder(this)
                .title(titleStr)
                .positiveText(R.string.save)
                .negativeText(R.string.cancel)
                .input(
                        DialogInputAdapter(
                                hintRes = R.string.group_input_hint,
                                hintTextColor = Res.getColor(R.color.w_quarternary_time),
                                inputTextColor = Res.getColor(R.color.w_secondary_weibo_text),
                                bgDrawable = Res.getDrawable(R.drawable.d_dialog_input_bg),
                                initContent = defaultContent,
                                maxInputLength = maxLength),
                        editDialogInputCallback(func)
                )
                .onPositive(editDialogPositiveCallback)
                .showListener(OnSkinDialogShowListener())
                .show()

        // The keyboard request is posted 100 ms later on the input view rather than run now, so it
        // happens after show() has returned.
        dialog.editText?.let {
            it.postDelayed({ ActivityUtils.showSoftKeyboard(this, it) }, 100)
        }
    }

    private fun initGroupNotice(chatQuery: GroupChatQuery) {
        // The bulletin row is only for the owner or admins; everyone else gets it hidden with no
        // click handler.
        if (chatQuery.owner != AccountsStore.getCurUserId() &&
                chatQuery.admins?.contains(AccountsStore.getCurUserId()) != true) {
            bottomHolder.get<View>(R.id.group_notice_parent).visibility = View.GONE
            return
        }

        bottomHolder.get<View>(R.id.group_notice_parent).visibility = View.VISIBLE
        bottomHolder.getTextView(R.id.group_notice_content).setHintTextColor(Res.getColor(R.color.w_quarternary_time))
        val noticeText = chatQuery.bulletin?.content
        // Missing or blank text leaves the view empty, so the hint colored just above shows
        // instead.
        if (noticeText != null && !noticeText.isBlank()) {
            bottomHolder.getTextView(R.id.group_notice_content).text = noticeText
        }
        // A mutable holder shared by the click listener and the edit callback. Each click reads
        // the dialog's starting text from it, so anything written into it is what the next dialog
        // shows.
        val text = Ref.ObjectRef<String>()
        text.element = noticeText ?: ""
        bottomHolder.get<View>(R.id.group_notice_parent).setOnNeedLoginClick(onClick = {
            if (chatQuery.owner != AccountsStore.getCurUserId() &&
                    chatQuery.admins?.contains(AccountsStore.getCurUserId()) != true) {
                return@setOnNeedLoginClick
            }
            EasyDialog.Builder(this)
                    .items(getString(R.string.modify_dm_g_bulletin))
                    .bottomSheetMode()
                    .itemsCallback(object : EasyDialog.ListCallback<Any> {
                        override fun onItemClick(
                                dialog: EasyDialog,
                                view: View,
                                which: Int,
                                text1: Any
                        ) {
                            when (which) {
                                // Bulletin input is capped at maxLength 80.
                                0 -> showEditDialog(Res.getString(R.string.modify_dm_g_bulletin), text.element
                                        ?: "",
                                        80,
                                        func = (noticeEditCallback(this@SeaMsgGroupSettingActivity, chatQuery, text)))
                            }
                        }
                    })
                    .showListener(OnSkinDialogShowListener())
                    .show()
        })
    }

    private fun initOther(chatQuery: GroupChatQuery) {
        // Joined means join_time and begin_mid are both positive. Members get the QR, exit, pin,
        // mute and clear rows; everyone else has those hidden and gets a join button.
        if (chatQuery.join_time > 0 && chatQuery.begin_mid > 0) {
            /* 二维码 */
            val code = bottomHolder.get<View>(R.id.group_code_parent)
            code.setOnNeedLoginClick(onClick = {
                val intent = Intent(me, GroupQrcodeActivity::class.java)
                intent.putExtra("user", cUser?.toJson())
                WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP)
            })


            /* 退出群聊 */
            val exit = bottomHolder.get<View>(R.id.group_exit)
            exit.setOnNeedLoginClick(onClick = { showQuitDialog(chatQuery) })


            /* 会话置顶 */
            val topSwitch = bottomHolder.get(R.id.group_top_switch) as SwitchCompat
            // The pinned state comes from cUser when present, else from the cDmTopCache set. It is
            // assigned before the listener is attached, so this initial value does not call
            // setTop.
            topSwitch.isChecked = cUser?.is_top_user()
                    ?: WApplication.cDmTopCache.contains(userId)
            // Every later toggle calls setTop with a callback that gets the switch and the new
            // state.
            topSwitch.setOnCheckedChangeListener { _, isChecked ->
                mAction.setTop(isChecked, topSwitchCallback(topSwitch, isChecked))
            }
            bottomHolder.get<View>(R.id.group_top_parent)
                    .setOnNeedLoginClick(onClick = topParentClickCallback(topSwitch))


            /* 消息免打扰*/
            val pushSwitch = bottomHolder.get(R.id.group_no_disturb_switch) as SwitchCompat
            // The switch means do not disturb, so it is on when push is 0 and off when push is 1;
            // it is also set before its listener.
            pushSwitch.isChecked = chatQuery.push == 0
            pushSwitch.setOnCheckedChangeListener { _, isChecked ->
                mAction.setGroupPushSetting(isChecked, pushSwitchCallback(pushSwitch, isChecked))
            }
            bottomHolder.get<View>(R.id.group_no_disturb_parent)
                    .setOnNeedLoginClick(onClick = pushParentClickCallback(pushSwitch))


            /* 清空会话 */
            val empty = bottomHolder.get<View>(R.id.group_clear_msg)
            empty.setOnNeedLoginClick(onClick = {
                clearConversation()
            })
        }
        else {
            /* 二维码 */
            bottomHolder.get<View>(R.id.group_code_parent).visibility = View.GONE
            bottomHolder.get<View>(R.id.group_exit).visibility = View.GONE


            /* 会话置顶 */
            (bottomHolder.get(R.id.group_top_switch) as SwitchCompat).visibility = View.GONE
            bottomHolder.get<View>(R.id.group_top_parent).visibility = View.GONE


            /* 消息免打扰*/
            (bottomHolder.get(R.id.group_no_disturb_switch) as SwitchCompat).visibility = View.GONE
            bottomHolder.get<View>(R.id.group_no_disturb_parent).visibility = View.GONE


            /* 清空会话 */
            bottomHolder.get<View>(R.id.group_clear_msg).visibility = View.GONE

            // The nullable cast means the join wiring is skipped when the footer has no group_join
            // view.
            val joinBtn = bottomHolder.get(R.id.group_join) as TextView?
            if (joinBtn != null) {
                joinBtn.visibility = View.VISIBLE
                // joinGroup returns a stream that is subscribed here with joinGroupObserver, which
                // is given the button.
                joinBtn.setOnNeedLoginClick(onClick = {
                    mAction.joinGroup(userId).subscribe(joinGroupObserver(this, joinBtn))
                })
            }

        }
    }


    private fun showQuitDialog(chatQuery: GroupChatQuery) {
        EasyDialog.Builder(this)
                .content(getString(R.string.sure_quit_dm_g_text))
                .positiveText(WApplication.cContext.getString(R.string.alert_dialog_ok))
                .negativeText(WApplication.cContext.getString(R.string.cancel))
                .onPositive(object : EasyDialog.SingleButtonCallback {
                    override fun onClick(dialog: EasyDialog, type: EasyButton.EasyButtonType) {
                        // Quitting needs confirmation first and sends the group's id with
                        // quitGroupCallback.
                        mAction.quitGroup(chatQuery.id, quitGroupCallback(this@SeaMsgGroupSettingActivity)
                        )
                    }
                })
                .showListener(OnSkinDialogShowListener())
                .show()
    }

    private fun clearConversation() {
        EasyDialog.Builder(me)
                .content(getString(R.string.sure_empty_dm_g_text))
                .negativeText(R.string.cancel)
                .positiveText(R.string.alert_dialog_ok)
                .onPositive(object : EasyDialog.SingleButtonCallback {
                    override fun onClick(dialog: EasyDialog, type: EasyButton.EasyButtonType) {
                        // No id is passed because mAction was built with userId in initData.
                        mAction.deleteAllMessageWithUser()
                    }
                })
                .showListener(OnSkinDialogShowListener())
                .show()
    }

    override fun addMember() {
        val intentAdd = Intent(this, CreateDmActivity::class.java)
        intentAdd.putExtra("key_mode", CreateDmActivity.MODE_ADD_MEMBER)
        // Request code 0, here and in removeMember, matches no branch of onActivityResult, so
        // those results reach only super.
        WIActions.startActivityForResult(intentAdd, 0, Constant.Transaction.PUSH_IN)
    }

    override fun removeMember() {
        val intentRemove = Intent(this, MsgGroupManageMemberActivity::class.java)
        intentRemove.putExtra("key_mode", MODE_REMOVE)
        WIActions.startActivityForResult(intentRemove, 0, Constant.Transaction.PUSH_IN)
    }

    override fun loadMore() {
        mAction.loadMore()
    }

    /**
     * Undoes setup from onCreate and initData: it clears this group's member store and drops the
     * subscription, so no handler runs on a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        SeaMsgGroupMemberStore.clear()
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        // Opened from the share-range flow, Back reports RESULT_OK before finishing; otherwise the
        // caller gets the default result.
        if (is_From_SelectShareRangeActivity)
            setResult(RESULT_OK)
        super.onBackPressed()
    }
}
