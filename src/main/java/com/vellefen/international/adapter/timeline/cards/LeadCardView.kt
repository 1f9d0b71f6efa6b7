/*
 * Shows a card's desc in an ExpandTextView capped at three lines, with a profile-expand label, and
 * each tap toggles between expanded and collapsed.
 */
package com.vellefen.international.adapter.timeline.cards

import android.content.Context
import android.util.AttributeSet
import com.sina.weibocare.R
import com.vellefen.international.activity.profile.ExpandTextView
import com.vellefen.international.flux.model.Cards

class LeadCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : CardView(context, attrs, defStyleAttr) {
    override fun initView() {

    }

    override val layoutId: Int
        get() = R.layout.item_card_lead

    fun bind(card: Cards) {
        findViewById<ExpandTextView>(R.id.item_card_lead_text)?.apply {
            expandText = context.getString(R.string.profile_expand)
            // An empty collapse text means no label appears once the text is expanded.
            collapseText = ""
            maxLineCount = 3
            setOnClickListener {
                toggleExpand()
            }
            setText(card.desc, false, null)
        }
    }
}
