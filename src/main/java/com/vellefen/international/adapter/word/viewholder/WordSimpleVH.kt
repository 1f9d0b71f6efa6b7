package com.vellefen.international.adapter.word.viewholder

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import com.sina.weibocare.R
import com.vellefen.international.adapter.word.WordBottomSheetFragment
import com.vellefen.international.api.wordAction
import com.vellefen.international.data.WordEntry
import com.vellefen.international.data.WordModel
import com.vellefen.international.other.SharePopKotlin
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.video.JCUtils
import com.weibointl.intlrecyclerview.eRecyclerView.EViewHolder

/**
 * A word card of the word list (type 1, text only; the picture kinds extend it and fill the stub
 * R.id.word_view_sub): the separator above it, the card's text and its toolbar – share (the share
 * sheet for the card) and like (toggles at once and tells the server).
 * The separator of the first row shows only with setFirstSpEnable(true); in the detail
 * (setShowInDetail(true)) the text is shown whole, in a list it is cut after six lines.
 */
open class WordSimpleVH(parent: ViewGroup) : EViewHolder<WordModel>(createItemView(parent)) {

    private var firstSpEnabled = false
    private var inDetail = false

    /** In a card's detail page rather than a list. */
    val showInDetail: Boolean
        get() = inDetail

    fun setFirstSpEnable(enable: Boolean) {
        firstSpEnabled = enable
    }

    fun setShowInDetail(detail: Boolean) {
        inDetail = detail
    }

    override fun setData(data: WordModel) {
        val first = dataPosition == 0 || adapterPosition == 0
        get<View>(R.id.item_timeline_sp)?.visibility = if (first && !firstSpEnabled) View.GONE else View.VISIBLE

        val entry = data.wordEntry
        val textView = getTextView(R.id.word_text)
        textView?.text = data.decTextSpanned ?: entry?.text ?: ""
        textView?.maxLines = if (inDetail) Int.MAX_VALUE else 6
        textView?.ellipsize = if (inDetail) null else TextUtils.TruncateAt.END

        val toolbar = getWordToolbarOrdered(this)
        val (shareIcon, shareText) = toolbar[0]
        val (likeIcon, likeText) = toolbar[1]
        get<View>(R.id.item_timeline_more)?.visibility = View.GONE
        if (entry == null) {
            get<View>(R.id.item_timeline_toolbar)?.visibility = View.GONE
            return
        }
        get<View>(R.id.item_timeline_toolbar)?.visibility = View.VISIBLE
        shareText?.setText(R.string.share)
        likeIcon?.isSelected = entry.isLiked
        likeText?.text = entry.getDisplayLikeCount()

        val onShare = View.OnClickListener { SharePopKotlin(context, SharePopKotlin.ShareWord(entry)).show() }
        shareIcon?.setOnClickListener(onShare)
        shareText?.setOnClickListener(onShare)
        likeIcon?.setOnNeedLoginClick {
            entry.isLiked = !entry.isLiked
            entry.likeCount = Math.max(0, entry.likeCount + if (entry.isLiked) 1 else -1)
            likeIcon.isSelected = entry.isLiked
            likeText?.text = entry.getDisplayLikeCount()
            wordAction(entry.id, if (entry.isLiked) "like" else "unlike")
        }
        likeText?.setOnClickListener { likeIcon?.performClick() }
    }

    companion object {

        private fun createItemView(parent: ViewGroup): View {
            val context = parent.context
            val root = LinearLayout(context)
            root.orientation = LinearLayout.VERTICAL
            root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            root.setBackgroundColor(Res.getColor(R.color.w_card_bg))

            val sp = View(context)
            sp.id = R.id.item_timeline_sp
            sp.setBackgroundColor(Res.getColor(R.color.w_page_bg))
            root.addView(sp, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(8f)))

            val text = TextView(context)
            text.id = R.id.word_text
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            text.setTextColor(Res.getColor(R.color.main_content_text_color))
            val pad = Utils.dip2px(12f)
            text.setPadding(pad, pad, pad, pad / 2)
            root.addView(text, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            val stub = ViewStub(context)
            stub.id = R.id.word_view_sub
            root.addView(stub, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            LayoutInflater.from(context).inflate(R.layout.timeline_part_toolbar, root, true)
            return root
        }

        /**
         * The card's toolbar in its fixed order, each as (icon – its selected state is the state,
         * count text): 0 share, 1 like.
         */
        @JvmStatic
        fun getWordToolbarOrdered(holder: EViewHolder<*>): List<Pair<View?, TextView?>> = listOf(
            Pair(holder.get<View>(R.id.item_timeline_toolbar_2), holder.getTextView(R.id.item_timeline_toolbar_num2)),
            Pair(holder.get<View>(R.id.item_timeline_toolbar_1), holder.getTextView(R.id.item_timeline_toolbar_num1))
        )

        /** "Send as a post" of a word card: the sheet of preset phrases to repost it with. */
        @JvmStatic
        fun repostWord(context: Context, wordEntry: WordEntry) {
            val activity = JCUtils.getAppCompActivity(context) ?: return
            if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) return
            WordBottomSheetFragment.newInstance(wordEntry).show(activity.supportFragmentManager, "word_repost")
        }
    }
}
