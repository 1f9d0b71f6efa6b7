/*
 * Shows a tip row whose whole item view is a single TextView built in code. That view carries the
 * word_text id so getTextView finds it, and setData hides the row when there is no text to show.
 */
package com.vellefen.international.adapter.word.viewholder

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sina.weibocare.R
import com.vellefen.international.data.WordModel
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils
import com.weibointl.intlrecyclerview.eRecyclerView.EViewHolder

/** A tip line of the word list (type 5, no card): the row's text, small, grey and centred. */
class WordTipsVH(parent: ViewGroup) : EViewHolder<WordModel>(createItemView(parent)) {

    override fun setData(data: WordModel) {
        // Decorated text comes first, then the entry's raw text. Both may be null.
        val text = data.decTextSpanned ?: data.wordEntry?.text
        getTextView(R.id.word_text)?.text = text ?: ""
        // Visibility is set on every bind, so a recycled row that was hidden shows again once it
        // gets text.
        itemView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        private fun createItemView(parent: ViewGroup): View {
            val text = TextView(parent.context)
            text.id = R.id.word_text
            text.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            text.gravity = Gravity.CENTER
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            text.setTextColor(Res.getColor(R.color.w_quarternary_time))
            val pad = Utils.dip2px(12f)
            // The padding is 12dp on every side.
            text.setPadding(pad, pad, pad, pad)
            return text
        }
    }
}
