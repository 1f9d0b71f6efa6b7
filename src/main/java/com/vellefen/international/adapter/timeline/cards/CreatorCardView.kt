/*
 * Fills one RecyclerView in one of two modes. If the card has users, spanMode shows at most five
 * of them in a five-column grid with avatar and description. Otherwise, if it has pics,
 * verticalMode shows a vertical list of cover, two text lines and a scheme link. Only spanMode
 * stores the RecyclerView in the field. onMeasure then resizes that grid and sets avatarSize,
 * which the grid's bind code reads. Before the first measure, avatarSize is 0.
 */
package com.vellefen.international.adapter.timeline.cards

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.FixedLinearLayoutManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.flux.model.Cards
import com.vellefen.international.flux.model.PicsEntry
import com.vellefen.international.model.UserElement
import com.vellefen.international.model.sina.User
import com.vellefen.international.util.OutlineProvider
import com.vellefen.international.util.Scheme
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.buildAvatar
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.with
import com.vellefen.international.view.MySimpleRecycleAdapter
import com.vellefen.international.view.RecyclerViewHolder

class CreatorCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : CardView(context, attrs, defStyleAttr) {

    private var topicRecyclerView: RecyclerView? = null
    /**
     * Avatar edge in pixels; it is written by onMeasure and read when grid cells are bound.
     */
    internal var avatarSize = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The field is only set by spanMode, so the vertical list is never resized here.
        topicRecyclerView?.layoutParams?.apply {
            // Example: a 1080 px spec where dip2px(28f) gives 84 leaves 996; avatarSize = 175; the
            // cell is (175 + 29.88).toInt() = 204, so the grid is 1020 px wide.
            val width = MeasureSpec.getSize(widthMeasureSpec) - Utils.dip2px(28f)
            avatarSize = (width * 0.176).toInt()
            this.width = (avatarSize + width * 0.03).toInt() * 5
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun initView() {

    }

    override val layoutId: Int
        get() = R.layout.item_card_user_creator

    fun bind(card: Cards) {
        val topicRecyclerView = findViewById<RecyclerView>(R.id.item_card_search_user_creator)
        // Users take precedence over pics; when both are empty, the RecyclerView keeps whatever it
        // had.
        if (!card.users.isNullOrEmpty()) {
            spanMode(card, topicRecyclerView, card.users)
        } else if (!card.pics.isNullOrEmpty()) {
            verticalMode(topicRecyclerView, card.pics)
        }
    }

    private fun verticalMode(topicRecyclerView: RecyclerView?, pics: List<PicsEntry>?) {
        topicRecyclerView?.apply {
            val adapter = object : MySimpleRecycleAdapter<PicsEntry>(pics, R.layout.item_search_topic_about) {
                override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
                    // adapterPosition is used instead of the position argument.
                    val item = getItem(holder.adapterPosition)
                    holder.getImageView(R.id.item_topic_cover)?.apply {
                        context!!.with()
                            .load(item.pic)
                            .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                            .into(this)
                        OutlineProvider.updateViewAndBorder(this)
                    }

                    holder.getTextView(R.id.item_topic_name)?.apply {
                        text = item.desc1
                    }

                    holder.getTextView(R.id.item_topic_desc)?.apply {
                        text = item.desc2
                    }

                    holder.itemView.setOnNeedLoginClick {
                        item.scheme?.run {
                            Scheme.openWeiboScheme(context, this)
                        }
                    }
                }
            }
            layoutManager = FixedLinearLayoutManager(context, GridLayoutManager.VERTICAL, false)
            setAdapter(adapter)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
        }
    }

    private fun spanMode(card: Cards, topicRecyclerView: RecyclerView?, users: List<User>) {
        val userElements = HashMap<String, UserElement>().apply {
            // Maps each element by uid so a user's desc2 can be found by id; for duplicate uids
            // the last element wins.
            for (element in card.userElement) {
                put(element.uid, element)
            }
        }

        this.topicRecyclerView = topicRecyclerView
        topicRecyclerView?.apply {
            // Limited to five users to match the five spans below.
            val adapter = object : MySimpleRecycleAdapter<User>(users.take(5), R.layout.item_search_creator) {
                override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
                    val item = getItem(holder.adapterPosition)

                    val theHolder = ViewHolder(holder.itemView)
                    buildAvatar(item, theHolder, false, null)

                    holder.getTextView(R.id.item_timeline_user)?.apply {
                        textSize = 14f
                    }

                    holder.getImageView(R.id.item_timeline_avatar)?.run {
                        layoutParams?.apply {
                            // Uses the size from the most recent measure pass; cells bound before
                            // any measure get 0.
                            this.height = avatarSize
                            this.width = avatarSize
                        }
                    }

                    // The user id is turned into a string to match the uid keys.
                    val desc = userElements[item.id.toString()]?.desc2

                    holder.getTextView(R.id.item_creator_desc)?.apply {
                        // The description line collapses when there is no matching element or its
                        // desc2 is empty.
                        this.visibility = if (desc.isNullOrEmpty()) View.GONE else View.VISIBLE
                        this.text = desc
                    }

                    holder.itemView.setOnNeedLoginClick {
                        WIActions.openProfile(context, item.id)
                    }
                }
            }
            layoutManager = GridLayoutManager(context, 5)
            setAdapter(adapter)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
        }
    }
}
