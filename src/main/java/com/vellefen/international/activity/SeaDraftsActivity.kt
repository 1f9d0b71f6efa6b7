/*
 * Shows the saved drafts in a list and lets the user reopen, return, delete, resend or clear them.
 * Each time the screen resumes outside edit mode, drafts are read from DataCache on a background
 * thread and handed back to the UI thread through DraftListRunnable. A long press enters edit
 * mode: taps then toggle entries in selectDrafts, and the toolbar swaps to delete and resend
 * actions. Leaving edit mode clears the selection. A normal tap either returns the draft to the
 * caller, when the "key_draft_from" extra is true, or opens it in the compose screen; in both
 * cases the stored draft is deleted first.
 */
package com.vellefen.international.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityDraftsV2Binding
import com.zalsabex.loader.OnSkinDialogShowListener
import com.vellefen.international.WApplication
import com.vellefen.international.activity.compose.SeaComposeActivity
import com.vellefen.international.adapter.DraftWrapper
import com.vellefen.international.adapter.SeaDraftsAdapter
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.manager.DataCache.DataCache
import com.vellefen.international.manager.IDraftUploadManager
import com.vellefen.international.manager.ManagerFactory
import com.vellefen.international.manager.UIManager
import com.vellefen.international.manager.preferences.WIPreferences
import com.vellefen.international.model.vellefen.draft.DraftVideo
import com.vellefen.international.model.vellefen.draft.DraftWeibo
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.Res
import com.lib.weico.WIActions
import kotlin.concurrent.thread

class SeaDraftsActivity : SwipeActivity() {

    private lateinit var binding: ActivityDraftsV2Binding

    lateinit var mAdapter: SeaDraftsAdapter
        private set
    /**
     * The adapter is given this same list instance. The edit-mode click toggles its members, and
     * the batch actions and changeMenu(false) clear it.
     */
    private val selectDrafts = arrayListOf<DraftWrapper>()
    private var isEditMode = false
    /**
     * Read once in initData; it decides whether a tap returns the draft to the caller or opens it
     * for re-editing.
     */
    private var forComposeResult = false
    /**
     * Text view that replaces the single-icon menu item. It stays null until onCreateOptionsMenu
     * runs, so every use goes through a safe call.
     */
    private var cDraftClean: TextView? = null
    private var mMenu: Menu? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDraftsV2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpToolbar(WApplication.cContext.getString(R.string.Draft))
        initView()
        initData()
    }

    override fun initView() {
        binding.draftList.layoutManager = LinearLayoutManager(this@SeaDraftsActivity)
        mAdapter = SeaDraftsAdapter(
            this,
            selectDrafts,
            click = {
                if (forComposeResult) responseCompose(it) else reEdit(it)
            },
            editModeClick = {
                if (selectDrafts.contains(it)) {
                    selectDrafts.remove(it)
                } else {
                    selectDrafts.add(it)
                }
            },
            longClick = {
                changeMenu(true)
            }
        )
        binding.draftList.adapter = mAdapter
    }

    override fun initData() {
        forComposeResult = intent.getBooleanExtra("key_draft_from", false)
    }

    /**
     * The adapter is not touched here; the result goes to DraftListRunnable on the UI thread,
     * together with this activity.
     */
    private fun loadDrafts() {
        thread {
            val result = DataCache.getDraftList()
            runOnUiThread(DraftListRunnable(this, result))
        }
    }

    /**
     * Grey and disabled when there are no drafts, primary colour and enabled otherwise; it does
     * nothing before the menu exists.
     */
    fun changeCleanMenuState(empty: Boolean) {
        if (empty) {
            cDraftClean?.setTextColor(Res.getColor(R.color.w_quarternary_time))
            cDraftClean?.isEnabled = false
        } else {
            cDraftClean?.setTextColor(Res.getColor(R.color.w_primary_nav_title))
            cDraftClean?.isEnabled = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the new-draft flag on every resume, whether or not drafts are reloaded.
        removeDraftMark()
        // Skipped in edit mode, so the list behind an ongoing selection is left as it is.
        // Otherwise the load starts 300 ms later, posted on the list view.
        if (!isEditMode) {
            binding.draftList.postDelayed({ loadDrafts() }, 300)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_drafts, menu)
        mMenu = menu
        // The edit group starts hidden; changeMenu(true) shows it.
        menu?.setGroupVisible(R.id.drafts_edit_group, false)
        menu?.findItem(R.id.drafts_action_delete)?.setIcon(Res.getDrawable(R.drawable.ic_delete))
        menu?.findItem(R.id.drafts_action_resend)?.setIcon(Res.getDrawable(R.drawable.ic_send))
        cDraftClean = ActivityUtils.changeToolbarIcon2TextView(menu?.findItem(R.id.action_single_icon))
        cDraftClean?.setText(R.string.clean_draft)
        cDraftClean?.setTextColor(Res.getColor(R.color.w_primary_nav_title))
        // After confirmation, CleanDraftsCallback receives this activity and handles the clearing.
        cDraftClean?.setOnClickListener {
            EasyDialog.Builder(this@SeaDraftsActivity)
                .content(R.string.clean_all_draft)
                .negativeText(R.string.cancel)
                .positiveText(R.string.ok)
                .onPositive(CleanDraftsCallback(this@SeaDraftsActivity))
                .showListener(OnSkinDialogShowListener())
                .show()
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.drafts_action_delete -> {
                // 批量删除草稿
                batchDeleteDrafts()
            }
            R.id.drafts_action_resend -> {
                // 批量重新发送草稿
                batchResendDrafts()
            }
        }
        // Both batch actions still fall through to the superclass result.
        return super.onOptionsItemSelected(item)
    }

    private fun batchDeleteDrafts() {
        // Each selected draft is removed from storage and from the adapter. The selection is
        // cleared after the loop, and edit mode ends if no drafts remain.
        for (draft in selectDrafts) {
            deleteDraft(draft)
            mAdapter.remove(draft)
        }
        selectDrafts.clear()
        changeCleanMenuState(mAdapter.allData.isEmpty())
        if (mAdapter.allData.isEmpty()) {
            changeMenu(false)
        }
    }

    private fun batchResendDrafts() {
        // Each draft is deleted from the cache before being passed to the upload manager, then
        // dropped from the list.
        for (draft in selectDrafts) {
            deleteDraft(draft)
            ManagerFactory.getInstance().getManager(IDraftUploadManager::class.java).uploadDraft(draft.draft)
            mAdapter.remove(draft)
        }
        selectDrafts.clear()
        changeCleanMenuState(mAdapter.allData.isEmpty())
        if (mAdapter.allData.isEmpty()) {
            changeMenu(false)
        }
    }

    private fun changeMenu(isEdit: Boolean) {
        isEditMode = isEdit
        // Entering edit mode turns the navigation icon into a cancel button that leaves edit mode,
        // blanks the title and swaps the menu groups.
        if (isEdit) {
            mToolbar.setNavigationIcon(Res.getDrawable(R.drawable.ic_cancel))
            mToolbar.setNavigationOnClickListener {
                changeMenu(false)
            }
            mToolbar.title = ""
            mMenu?.setGroupVisible(R.id.drafts_empty_group, false)
            mMenu?.setGroupVisible(R.id.drafts_edit_group, true)
            mAdapter.openEditMode(true)
        } else {
            // Leaving edit mode discards the selection before the toolbar and menu are restored.
            selectDrafts.clear()
            setUpToolbar(WApplication.cContext.getString(R.string.Draft))
            mToolbar.navigationIcon = Res.getDrawable(R.drawable.ic_back)
            mMenu?.setGroupVisible(R.id.drafts_empty_group, true)
            mMenu?.setGroupVisible(R.id.drafts_edit_group, false)
            mAdapter.openEditMode(false)
            // After 100 ms, greys out and disables the clean button if the adapter holds no items;
            // this branch never re-enables it.
            cDraftClean?.postDelayed({
                if (mAdapter.count == 0) {
                    cDraftClean?.setTextColor(Res.getColor(R.color.w_quarternary_time))
                    cDraftClean?.isEnabled = false
                }
            }, 100)
        }
    }

    override fun onBackPressed() {
        // In edit mode, back leaves edit mode instead of closing the screen.
        if (isEditMode) {
            changeMenu(false)
        } else {
            super.onBackPressed()
        }
    }

    private fun responseCompose(draftWrapper: DraftWrapper) {
        // The draft is removed from the cache before being returned, so the caller becomes its
        // only holder.
        deleteDraft(draftWrapper)
        val result = Intent().apply {
            putExtra("draft", draftWrapper.draft)
        }
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    private fun removeDraftMark() {
        WIPreferences.G().setIntValue("G_keyHasNewDraft", 0)
    }

    private fun reEdit(draftWrapper: DraftWrapper) {
        deleteDraft(draftWrapper)
        val draft = draftWrapper.draft
        // The fail message is reset before reopening. A weibo draft's video is replaced with a new
        // DraftVideo built from its path alone, and editStatus is passed as JSON only when
        // present.
        draft.failMsg = ""
        val intent = Intent(this, SeaComposeActivity::class.java).apply {
            putExtra("type", draft.draftType)
            val weibo = draft as? DraftWeibo
            val video = weibo?.video
            if (weibo != null && video != null) {
                weibo.video = DraftVideo(video.videoPath)
            }
            if (draft.editStatus != null) {
                putExtra("editStatus", draft.editStatus.toJson())
            }
            putExtra("fromDraft", true)
            putExtra("draft", draft)
        }
        // The transition animation is applied to the activity that UIManager reports as topmost,
        // then compose is started with request code 11320.
        WIActions.doAnimationWith(UIManager.getInstance().theTopActivity(), Constant.Transaction.PRESENT_UP)
        startActivityForResult(intent, 11320)
    }

    /**
     * delete a single draft.
     */
    private fun deleteDraft(data: DraftWrapper) {
        DataCache.deleteDraft(data.draft)
    }
}
