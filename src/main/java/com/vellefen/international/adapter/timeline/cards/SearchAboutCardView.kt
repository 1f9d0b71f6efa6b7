/*
 * Renders a card as a grid of related-search entries taken from the card's group list. bind finds
 * the inner RecyclerView and hides it when the group is null or empty. Otherwise it sets a new
 * adapter, grid layout manager and padding on every call, so a rebind replaces what was shown
 * before. Each cell shows the entry's title_sub and opens the entry's scheme when clicked.
 */
package com.vellefen.international.adapter.timeline.cards

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sina.weibocare.R
import com.vellefen.international.flux.model.Cards
import com.vellefen.international.util.Scheme
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.view.MySimpleRecycleAdapter
import com.vellefen.international.view.RecyclerViewHolder

class SearchAboutCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardView(context, attrs, defStyleAttr) {
    override val layoutId: Int
        get() = R.layout.item_card_search_about

    override fun initView() {

    }

    fun bind(cards: Cards) {
        // If the layout has no view with this id, bind returns without changing anything.
        val mSearchRecyclerView = findViewById<RecyclerView>(R.id.item_card_search_about)
                ?: return

        val items = cards.group
        if (items.isNullOrEmpty()) {
            mSearchRecyclerView.visibility = View.GONE
        } else {
            mSearchRecyclerView.visibility = View.VISIBLE
            // The grid always has at least two columns: a searchAboutCol of 0 or 1 gives 2
            // columns, and 4 gives 4.
            val col = Math.max(cards.searchAboutCol, 2)

            val adapter = object : MySimpleRecycleAdapter<Cards>(items, R.layout.item_search_about) {
                override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
                    val card = getItem(holder.adapterPosition)
                    val desc = holder.getTextView(R.id.item_search_about_desc)
                    desc?.text = card.title_sub

                    // The handler is registered through setOnNeedLoginClick and passes this
                    // entry's scheme to Scheme.openWeiboScheme.
                    holder.itemView.setOnNeedLoginClick {
                        Scheme.openWeiboScheme(context, card.scheme)
                    }
                }
            }

            mSearchRecyclerView.layoutManager = GridLayoutManager(context, col)
            mSearchRecyclerView.adapter = adapter
            mSearchRecyclerView.setHasFixedSize(true)
            // With nested scrolling off, the grid does not take part in nested scrolling with an
            // enclosing scroll container.
            mSearchRecyclerView.isNestedScrollingEnabled = false
            mSearchRecyclerView.setPadding(Utils.dip2px(6f), Utils.dip2px(8f), Utils.dip2px(6f), Utils.dip2px(8f))
        }
    }
}
