/*
 * Renders the header above a profile's post list, showing the selected post type and opening a
 * popup to switch it. onCreateView inflates the layout and keeps the title and filter button views
 * in fields, so it must run before onBindView or onClick use them. onBindView sets the title from
 * the presenter's current type. Tapping the filter row builds a SeaPopFilterAdapter whose callback
 * maps the chosen item back to a ProfileType and passes it to presenter.toggleProfileType.
 */
package com.vellefen.international.ui.profile

import android.graphics.LightingColorFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.sina.weibocare.R
import com.weibointl.intlrecyclerview.eRecyclerView.ItemView
import com.vellefen.international.WApplication
import com.vellefen.international.model.SeaPopFilterAdapter
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils

/**
 * 个人主页微博列表的 header, 显示当前微博类型并可切换筛选
 */
class ProfileTypeHeader(val presenter: ProfileContract.IPresenter) : ItemView, View.OnClickListener {

    private var weiboTitle: TextView? = null
    private var weiboTypeFilterBtn: TextView? = null

    override fun onCreateView(parent: ViewGroup?): View? {
        // Without a parent there is no context to inflate with, so no view is created.
        val context = parent?.context ?: return null
        val headerView = LayoutInflater.from(context).inflate(R.layout.detail_profile_header, parent, false)
        headerView.setBackgroundColor(Res.getColor(R.color.w_page_bg))
        headerView.findViewById<View>(R.id.layout_timeline_sp_id).visibility = View.GONE
        weiboTitle = headerView.findViewById(R.id.comments_filter_text)
        weiboTypeFilterBtn = headerView.findViewById(R.id.comments_filter_btn)
        val parentView = headerView.findViewById<View>(R.id.comments_filter_parent)

        // 设置 filter icon 图标
        val btnIcon = Res.getDrawable(R.drawable.ic_profile_filter).mutate()
        // A multiply of 0 plus an added colour replaces every pixel's RGB with that colour while
        // keeping alpha; mutate() above keeps this tint off other users of the same drawable.
        val iconColorFilter = LightingColorFilter(0, Res.getColor(R.color.link_blue1))
        btnIcon.colorFilter = iconColorFilter
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(weiboTypeFilterBtn!!, btnIcon, null, null, null)

        parentView.setOnClickListener(this)
        return headerView
    }

    override fun onBindView(headerView: View?) {
        val context = headerView?.context ?: return
        weiboTitle?.let { tv ->
            tv.text = when (presenter.profileType) {
                ProfileType.All -> {
                    // A missing user counts as 0 posts.
                    context.getString(R.string.all_weibo) + '・' + Utils.showNumber((presenter.profileModel.user?.statuses_count
                            ?: 0).toLong())
                }
                ProfileType.Original -> context.getString(R.string.original_weibo)
                ProfileType.Video -> context.getString(R.string.search_type_videos)
                ProfileType.Article -> context.getString(R.string.article_weibo)
            }
        }
    }

    override fun onClick(v: View?) {
        val context = v?.context ?: return
        val articleContainerId = if (presenter.enableArticle()) {
            presenter.profileModel.articleContainerId
        } else {
            null
        }
        val adapter = SeaPopFilterAdapter.getProfileType(context, presenter.profileType.value, articleContainerId) {
            // Popup item types 0, 1, 3 and 4 map to profile types; any other value, including 2,
            // falls back to All.
            presenter.toggleProfileType(when (it.type) {
                0 -> ProfileType.All
                1 -> ProfileType.Original
                3 -> ProfileType.Video
                4 -> ProfileType.Article
                else -> ProfileType.All
            })
        }
        val location = IntArray(2)
        weiboTypeFilterBtn?.let { btn ->
            btn.getLocationOnScreen(location)
            // In the upper half of the screen the popup drops down below the button, shifted left;
            // otherwise it is placed above the button, using the taller height when the article
            // option is offered.
            if (location[1] < WApplication.requestScreenHeight() / 2) {
                adapter.showAsDropDown(btn, -Utils.dip2px(24f), 0)
            } else {
                val height: Int = Utils.dip2px(if (articleContainerId == null) {
                    138f
                } else {
                    184f
                })
                // For example, a button at y 1500 px that is 40 px tall, with a height of 414 px,
                // puts the popup top at 1500 - 20 - 414 = 1066.
                adapter.showAtLocation(btn, Gravity.NO_GRAVITY, location[0], (location[1] - btn.height * 0.5f - height).toInt())
            }
        }
    }
}
