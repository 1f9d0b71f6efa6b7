/*
 * Shows a card's desc text and shows the "more" icon only when searchDescMore equals 1. A click
 * anywhere on the card, registered through setOnNeedLoginClick, opens the card's scheme.
 */
package com.vellefen.international.adapter.timeline.cards

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sina.weibocare.R
import com.vellefen.international.flux.model.Cards
import com.vellefen.international.util.Scheme
import com.vellefen.international.utility.setOnNeedLoginClick

class DescCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : CardView(context, attrs, defStyleAttr) {
    override fun initView() {

    }

    override val layoutId: Int
        get() = R.layout.item_card_desc

    fun bind(card: Cards) {
        findViewById<TextView>(R.id.item_card_desc)?.apply {
            text = card.desc
        }

        findViewById<ImageView>(R.id.item_card_desc_more)?.apply {
            visibility = if (card.searchDescMore == 1) View.VISIBLE else View.GONE
        }


        // The handler covers the whole card; when scheme is null, a click does nothing.
        setOnNeedLoginClick {
            card.scheme?.let {
                Scheme.openWeiboScheme(context, it)
            }
        }
    }
}
