/*
 * Builds and binds one header view for a RecyclerArrayAdapter. onCreateView assembles a padded
 * vertical stack of picture, title and description, and stores those views in a Holder kept as the
 * root's tag. onBindView fills them from the current trend and sets the tap handler. setData swaps
 * the trend and binds the last bound view again, so a new headline shows without a new header.
 */
package com.vellefen.international.ui.discoverytrend.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.sina.weibocare.R
import com.vellefen.international.ui.discoverytrend.DiscoveryTrend
import com.vellefen.international.util.Scheme
import com.vellefen.international.utility.with
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils

/**
 * The trends headline above the video tab's list: picture, title and description; a tap opens
 * the scheme the headline carries.
 */
class DiscoveryTrendHeader(private var trend: DiscoveryTrend) : RecyclerArrayAdapter.ItemView {

    /**
     * The last view that onBindView filled. It stays null until the adapter binds once, so setData
     * before that only stores the trend.
     */
    private var boundView: View? = null

    fun setData(trend: DiscoveryTrend) {
        this.trend = trend
        boundView?.let { onBindView(it) }
    }

    override fun onCreateView(parent: ViewGroup): View {
        val context = parent.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val pad = Utils.dip2px(14f)
        root.setPadding(pad, pad, pad, pad)
        val picture = ImageView(context)
        picture.scaleType = ImageView.ScaleType.CENTER_CROP
        root.addView(picture, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(120f)))
        val title = TextView(context)
        title.textSize = 16f
        title.setTextColor(Res.getColor(R.color.w_primary_nav_title))
        root.addView(title)
        val desc = TextView(context)
        desc.setTextColor(Res.getColor(R.color.w_secondary_weibo_text))
        root.addView(desc)
        root.tag = Holder(picture, title, desc)
        return root
    }

    override fun onBindView(headerView: View) {
        boundView = headerView
        // The cast holds only for views made by onCreateView, which sets this tag.
        val holder = headerView.tag as Holder
        val picture = holder.picture
        // A null or empty picture hides the image, so no blank 120dp band is left above the title.
        if (trend.pic.isNullOrEmpty()) {
            picture.visibility = View.GONE
        } else {
            picture.visibility = View.VISIBLE
            with(headerView.context).load(trend.pic).into(picture)
        }
        // A null title or description shows as blank text instead of the previous headline's text.
        holder.title.text = trend.title ?: ""
        holder.desc.text = trend.desc ?: ""
        headerView.setOnClickListener {
            // The trend is read at tap time, so a tap after setData opens the new headline's
            // scheme.
            val scheme = trend.scheme
            if (!scheme.isNullOrEmpty()) {
                // A context that is not an Activity is passed as null.
                Scheme.openIntlSchemeUnderCheck(scheme, it.context as? Activity, false)
            }
        }
    }

    private class Holder(val picture: ImageView, val title: TextView, val desc: TextView)
}
