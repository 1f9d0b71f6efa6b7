/*
 * A bottom sheet in which the user picks one of several preset phrases and reposts a shared entry
 * with it. newInstance packs the WordEntry's id, mark, share link and image id into the arguments,
 * and onViewCreated reads them back. Views and listeners are set up only when the share link is
 * non-empty. initView reads a JSON map of phrase lists from Setting, picks one list by wordMark
 * and shows it in a RecyclerView. Tapping a row records selectedTitle, enables Send and redraws
 * the rows. Send builds a DraftWeibo from the phrase and the link, hands it to the draft upload
 * manager, reports a "repost" action and dismisses the sheet.
 */
package com.vellefen.international.adapter.word

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.sina.weibocare.R
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.api.wordAction
import com.vellefen.international.data.WordEntry
import com.vellefen.international.manager.IDraftUploadManager
import com.vellefen.international.manager.ManagerFactory
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.vellefen.draft.DraftBitmap
import com.vellefen.international.model.vellefen.draft.DraftWeibo
import com.vellefen.international.ui.smallvideo.comment.BaseFullBottomSheetFragment
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.disabledColor
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.view.MySimpleRecycleAdapter
import com.vellefen.international.view.RecyclerViewHolder

class WordBottomSheetFragment : BaseFullBottomSheetFragment() {

    private var btnCancel: ImageView? = null
    private var btnSend: ImageView? = null
    private var wordRecycler: RecyclerView? = null
    private var wordTitle: TextView? = null

    private var shareLink: String? = null
    private var imageId: String? = null
    private var wordId: Long? = null

    /**
     * The phrase the user tapped; Send does nothing while it is null or empty.
     */
    private var selectedTitle: String? = null
    /**
     * 1 selects the "baike" phrase list; any other value, including null, selects "enties".
     */
    private var wordMark: Int? = null

    override fun isBackgroundDimEnabled(): Boolean {
        return true
    }

    companion object {
        @JvmStatic
        fun newInstance(wordEntry: WordEntry): WordBottomSheetFragment {
            return WordBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putLong("wordId", wordEntry.id)
                    putInt("wordMark", wordEntry.mark)
                    putString("shareLink", wordEntry.shareLink)
                    putString("imageId", wordEntry.shareImageId)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        topOffset = -1
        return inflater.inflate(R.layout.dialog_word_repost, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            shareLink = getString("shareLink")
            imageId = getString("imageId")
            // Bundle.getLong returns 0 when the key is missing, so wordId is never null once the
            // arguments exist.
            wordId = getLong("wordId")
            wordMark = getInt("wordMark")
        }
        // With an empty link no views are bound and no listeners are set, so neither button
        // responds.
        if (shareLink.isNullOrEmpty()) return
        initView(view)
        initListener()
    }

    private fun initListener() {
        btnCancel?.setOnNeedLoginClick {
            dismiss()
        }
        btnSend?.setOnNeedLoginClick {
            if (selectedTitle.isNullOrEmpty()) return@setOnNeedLoginClick
            val draft = DraftWeibo()
            draft.account = AccountsStore.getCurAccount()
            draft.accountId = AccountsStore.getCurUserId()
            // The post text is the phrase, a space, then the link; for example, "A" and "L" give
            // "A L".
            draft.text = "$selectedTitle $shareLink"
            draft.sendWord = true
            // Without an image id the draft carries only text.
            imageId?.apply {
                val bitmap = DraftBitmap()
                bitmap.passed = true
                // The image is referred to only by its identifier, with an empty local path and
                // passed set to true.
                bitmap.imagePath = ""
                bitmap.imageIdentifier = this
                draft.addDraftBitmap(bitmap)
            }
            ManagerFactory.getInstance().getManager(IDraftUploadManager::class.java)
                .uploadDraft(draft)
            // The repost action is reported right after uploadDraft returns, before the sheet is
            // dismissed.
            wordId?.apply {
                wordAction(this, "repost")
            }
            dismiss()
        }
    }

    private fun initView(view: View) {
        btnCancel = view.findViewById(R.id.word_dialog_cancel)
        btnSend = view.findViewById(R.id.word_dialog_send)
        wordRecycler = view.findViewById(R.id.word_dialog_recycler)
        wordTitle = view.findViewById(R.id.word_dialog_desc)
        wordTitle?.text = "选择心情"

        btnCancel?.imageTintList = Res.getColorStateList(R.color.w_secondary_weibo_text)
        btnSend?.imageTintList = disabledColor(Res.getColor(R.color.w_secondary_weibo_text), Res.getColor(R.color.w_disable))
        // Send starts disabled and is turned on only when a row is tapped.
        btnSend?.setEnabled(false)
        wordRecycler?.layoutManager = LinearLayoutManager(context)
        wordRecycler?.setHasFixedSize(true)
        wordRecycler?.isNestedScrollingEnabled = false
        val json = Setting.getInstance().loadString("JSON_SHARE_WORD")
        // If nothing is stored under the key, the map stays null, titles becomes null and the list
        // is left empty.
        val wordMap: Map<String, Any>? = json?.let {
            JsonUtil.getInstance().fromJsonSafe(it, object : TypeToken<Map<String, Any>>() {}.type, false) as Map<String, Any>?
        }
        // Values are cast unchecked, so an entry that is not a string list fails here or when its
        // rows are bound.
        val titles = when (wordMark) {
            1 -> wordMap?.get("baike") as List<String>?
            else -> wordMap?.get("enties") as List<String>?
        }
        // With no phrases no adapter is set, so Send can never be enabled.
        if (titles == null || titles.isEmpty()) return
        wordRecycler?.adapter = object : MySimpleRecycleAdapter<String>(titles, R.layout.item_word_repost) {
            override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
                // The holder's current adapter position is used to look up the phrase, not the
                // position parameter.
                val title = getItem(holder.adapterPosition)
                holder.getTextView(R.id.item_word_desc)?.apply {
                    text = title
                    setOnNeedLoginClick {
                        selectedTitle = title
                        btnSend?.isEnabled = true
                        // All rows are rebound so the row picked before loses its highlight.
                        wordRecycler?.adapter?.notifyDataSetChanged()
                    }
                    // Rows are matched by text, so two identical phrases would both be
                    // highlighted.
                    val enabled = (title == selectedTitle)
                    background = when (enabled) {
                        true -> Res.getDrawable(R.drawable.xml_word_repost_select)
                        else -> Res.getDrawable(R.drawable.xml_word_repost)
                    }
                }


            }
        }
    }

}
