/*
 * Shows the Cards object carried in the status model's extra field inside one LinearLayout.
 * setData picks the path by card_type: type 11 goes to displayGroup, which stacks a spacer plus
 * child card views, and any other type goes to displayCard, which shows a single view. Both paths
 * call getCardView, which maps a card_type to a CardView subclass and returns null for unmapped
 * types, so those cards are left out. cachedCard lets a repeated bind of an equal card skip
 * rebuilding the views.
 */
package com.vellefen.international.adapter.timeline.cards

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.plusAssign
import com.sina.weibocare.R
import com.vellefen.international.adapter.StatusModel
import com.vellefen.international.adapter.StatusViewHolder
import com.vellefen.international.flux.model.Cards

class CardGroupViewHolder(parent: ViewGroup) : StatusViewHolder(parent, R.layout.item_timeline_card) {

    /**
     * Compared with ==, so "same card" means equal as Cards defines equality.
     */
    private var cachedCard: Cards? = null

    private fun displayCard(root: LinearLayout, cards: Cards) {
        val aView = getCardView(cards)
        // Views are cleared even when no view maps to the type, so an unmapped card leaves the
        // root empty.
        root.removeAllViews()
        if (aView != null) {
            root.addView(aView)
        }
    }


    private fun displayGroup(root: LinearLayout, theCard: Cards) {
        root.removeAllViews()
        root.addView(SpCardView(context))
        // A topic group with an itemid is shown as a desc header holding the group's type name,
        // followed by a TopicAboutCardView whose callback hides the whole root.
        if (theCard.card_type_name == "相关话题" && theCard.itemid != null) {
            val cards = Cards().also {
                it.desc = theCard.card_type_name
            }
            root += DescCardView(context).apply {
                bind(cards)
            }
            root += TopicAboutCardView(context).apply {
                bind(theCard) {
                    root.visibility = View.GONE
                }
            }

        } else {
            theCard.card_group?.forEach {
                // Children whose type has no view are skipped and don't stop the loop.
                val cardView = getCardView(it) ?: return@forEach
                root += cardView
            }
        }
    }

    override fun setData(data: StatusModel) {
        super.setData(data)
        val theCard = data.extra as? Cards ?: return
        // cachedCard is stored before the root lookup, so if the layout lacks the container, later
        // binds of the same card also return here.
        if (theCard == cachedCard) return
        cachedCard = theCard
        val root: LinearLayout = get(R.id.item_card_group) ?: return
        if (theCard.card_type != 11) {
            displayCard(root, theCard)
        } else {
            displayGroup(root, theCard)
        }
    }

    private fun getCardView(aCard: Cards): View? {
        return when (aCard.card_type) {
            -1 -> SpCardView(context)
            3 -> CreatorCardView(context).apply {
                bind(aCard)
            }
            7 -> LeadCardView(context).apply {
                bind(aCard)
            }
            42 -> DescCardView(context).apply {
                bind(aCard)
            }
            17 -> SearchAboutCardView(context).apply {
                bind(aCard)
            }
            52, 164 -> VideoCardView(context).apply {
                bind(aCard)
            }
            else -> {
                null
            }
        }
    }
}
