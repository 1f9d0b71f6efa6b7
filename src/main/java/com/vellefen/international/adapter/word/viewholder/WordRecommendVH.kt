/*
 * Builds the recommendation card's views in code when the holder is created, then binds each
 * WordModel into them in setData. setData finds the views only by the ids that createItemView
 * assigns (word_view_sub, item_word_desc, word_text), so those ids must stay in step.
 */
package com.vellefen.international.adapter.word.viewholder

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.sina.weibocare.R
import com.vellefen.international.data.WordModel
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils
import com.weibointl.intlrecyclerview.eRecyclerView.EViewHolder

/**
 * A recommended word card (type 4): its title in bold over its text, in a rounded box. With
 * [enableGradientBgOnFirstOne] the first of the list gets a gradient box that sets it apart.
 * A tap opens the card's share sheet's "send as a post" (the preset-phrase sheet).
 */
class WordRecommendVH(parent: ViewGroup, private val enableGradientBgOnFirstOne: Boolean) :
    EViewHolder<WordModel>(createItemView(parent)) {

    override fun setData(data: WordModel) {
        val entry = data.wordEntry
        // Without the box view the row is left unbound.
        val box = get<View>(R.id.word_view_sub) ?: return
        // The row counts as first when either its data position or its adapter position is 0.
        val first = dataPosition == 0 || adapterPosition == 0
        // A fresh drawable on every bind means a recycled holder that once held the first row
        // loses the gradient. Each branch sets the fill itself.
        box.background = GradientDrawable().apply {
            cornerRadius = Utils.dip2px(8f).toFloat()
            if (first && enableGradientBgOnFirstOne) {
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                // The gradient runs from brand yellow on the left edge to the card background on
                // the right.
                colors = intArrayOf(Res.getColor(R.color.brand_yellow1), Res.getColor(R.color.w_card_bg))
            } else {
                setColor(Res.getColor(R.color.w_btn_bg))
            }
        }
        getTextView(R.id.item_word_desc)?.text = entry?.title ?: ""
        // Decorated text comes first, then the entry's raw text, then an empty string.
        getTextView(R.id.word_text)?.text = data.decTextSpanned ?: entry?.text ?: ""
        if (entry != null) {
            itemView.setOnClickListener { WordSimpleVH.repostWord(it.context, entry) }
        } else {
            // Clearing the listener stops a recycled row with no entry from reposting the entry it
            // showed before.
            itemView.setOnClickListener(null)
        }
    }

    companion object {
        private fun createItemView(parent: ViewGroup): View {
            val context = parent.context
            val outer = LinearLayout(context)
            outer.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val margin = Utils.dip2px(12f)
            // The vertical padding is half the margin (6dp top and bottom), so two stacked cards
            // sit 12dp apart, the same as the side margin.
            outer.setPadding(margin, margin / 2, margin, margin / 2)

            val box = LinearLayout(context)
            box.id = R.id.word_view_sub
            box.orientation = LinearLayout.VERTICAL
            box.setPadding(margin, margin, margin, margin)
            outer.addView(box, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            val title = TextView(context)
            title.id = R.id.item_word_desc
            title.setTypeface(title.typeface, Typeface.BOLD)
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            title.setTextColor(Res.getColor(R.color.main_content_text_color))
            box.addView(title)

            val text = TextView(context)
            text.id = R.id.word_text
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            text.setTextColor(Res.getColor(R.color.w_secondary_weibo_text))
            // In the list the text stops at three lines and ends with an ellipsis.
            text.maxLines = 3
            text.ellipsize = android.text.TextUtils.TruncateAt.END
            box.addView(text)
            return outer
        }
    }
}
