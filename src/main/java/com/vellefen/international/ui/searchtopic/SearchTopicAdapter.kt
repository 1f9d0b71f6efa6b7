/*
 * Builds the topic picker's rows in code and fills them from SearchTopicEntry items.
 * eCreateViewHolder makes a vertical layout holding two text views tagged with ids. TopicHolder
 * finds those text views again by the same ids. It shows either a topic's content and description
 * or, when the entry carries no topic, a centred "more" label.
 */
package com.vellefen.international.ui.searchtopic

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.sina.weibocare.R
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils
import com.weibointl.intlrecyclerview.eRecyclerView.EAdapter
import com.weibointl.intlrecyclerview.eRecyclerView.EViewHolder

/**
 * Rows of the topic picker: a topic with its description, or the "more recent topics" row.
 */
class SearchTopicAdapter(context: Context) : EAdapter<SearchTopicEntry>(context) {
    private var openTab: String? = null

    /** The page name taps on the rows log under. */
    fun openTab(openTab: String?): SearchTopicAdapter = apply { this.openTab = openTab }

    override fun eCreateViewHolder(parent: ViewGroup, viewType: Int): EViewHolder<SearchTopicEntry> {
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            val pad = Utils.dip2px(14f)
            // Vertical padding is half the horizontal: 14dp at the sides, 7dp at the top and
            // bottom.
            setPadding(pad, pad / 2, pad, pad / 2)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(TextView(parent.context).apply {
                id = R.id.item_topic_name
                setTextColor(Res.getColor(R.color.main_content_text_color))
                textSize = 16f
            })
            addView(TextView(parent.context).apply {
                id = R.id.item_topic_super_desc
                setTextColor(Res.getColor(R.color.w_secondary_weibo_text))
                textSize = 13f
            })
        }
        return TopicHolder(row)
    }

    private class TopicHolder(row: LinearLayout) : EViewHolder<SearchTopicEntry>(row) {
        override fun setData(data: SearchTopicEntry) {
            val name = getTextView(R.id.item_topic_name)
            val desc = getTextView(R.id.item_topic_super_desc)
            val topic = data.topicEntry
            // A null topic marks the row that stands for the older recent topics. Rows are
            // recycled, so both branches set the gravity and both texts to overwrite whatever an
            // earlier entry left.
            if (topic == null) {
                name.gravity = Gravity.CENTER
                name.text = Res.getString(R.string.more)
                desc.text = ""
            } else {
                name.gravity = Gravity.START
                name.text = topic.content
                desc.text = topic.desc.orEmpty()
            }
        }
    }
}
