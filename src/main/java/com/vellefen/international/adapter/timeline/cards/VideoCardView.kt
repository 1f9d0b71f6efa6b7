/*
 * Fills a left and a right VideoItemCardView from a card, choosing the source by card_type. Type
 * 52 takes the first two entries of videoItems, and type 164 takes left_element and right_element.
 * Any other type leaves both halves unchanged.
 */
package com.vellefen.international.adapter.timeline.cards

import android.content.Context
import android.util.AttributeSet
import com.sina.weibocare.R
import com.vellefen.international.flux.model.Cards

class VideoCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardView(context, attrs, defStyleAttr) {
    override val layoutId: Int
        get() = R.layout.item_card_video

    override fun initView() {

    }

    fun bind(cards : Cards) {
        if (cards.card_type == 52) {
            val items = cards.videoItems
            val left = findViewById<VideoItemCardView>(R.id.item_card_item_left)
            // Type 52 needs at least two entries in videoItems, because indexes 0 and 1 are read
            // directly.
            left?.bind(items[0])

            val right = findViewById<VideoItemCardView>(R.id.item_card_item_right)
            right?.bind(items[1])
        } else if (cards.card_type == 164) {
            val left = findViewById<VideoItemCardView>(R.id.item_card_item_left)
            left?.bind(cards.left_element)

            val right = findViewById<VideoItemCardView>(R.id.item_card_item_right)
            right?.bind(cards.right_element)
        }
    }
}
