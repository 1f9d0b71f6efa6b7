/*
 * Builds a header item for a list of amazing comments: up to three tab labels taken from
 * DiscoveryExt.amazing, plus an optional help link. onCreateView inflates the layout and caches
 * the three tab TextViews, so it must run before onBindView, which fills, shows or hides them and
 * wires their clicks. The selected tab type is kept in currentTab. A click on a different tab
 * updates currentTab, passes the new type to amazingTabClick and recolours all three labels.
 */
package com.vellefen.international.ui.amazingcomment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sina.weibocare.R
import com.weibointl.intlrecyclerview.eRecyclerView.ItemView
import com.vellefen.international.activity.HelpActivity
import com.vellefen.international.flux.model.DiscoveryExt
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.ViewUtils
import com.vellefen.international.utility.setOnNeedLoginClick

class AmazingCommentHeader(
    private val amazingExt: DiscoveryExt,
    private val amazingTabClick: (type: String?) -> Unit,
) : ItemView {

    private var viewAmazingList1: TextView? = null
    private var viewAmazingList2: TextView? = null
    private var viewAmazingList3: TextView? = null
    /**
     * Starts at the first entry's type. If the list is null or empty, or the first type is null,
     * it falls back to key_amazing_comments.
     */
    private var currentTab: String? = amazingExt.amazing?.firstOrNull()?.type
        ?: key_amazing_comments

    override fun onCreateView(parent: ViewGroup): View? {
        val context = parent.context ?: return null
        val headerView = LayoutInflater.from(context).inflate(
            R.layout.layout_amazing_comment_header,
            parent,
            false
        )
        viewAmazingList1 = headerView.findViewById(R.id.amazing_list_1)
        viewAmazingList2 = headerView.findViewById(R.id.amazing_list_2)
        viewAmazingList3 = headerView.findViewById(R.id.amazing_list_3)
        return headerView
    }

    /**
     * index is the tab's position, 0 to 2; on a click, that label gets the secondary text colour
     * and the other two get the time colour. A click on the tab whose type already equals
     * currentTab returns early, so repeated taps do not call amazingTabClick again. A null view or
     * entry gets no listener at all.
     */
    private fun buildClick(aView: TextView?, ext: DiscoveryExt.Ext?, index: Int) {
        aView ?: return
        ext ?: return
        aView.setOnNeedLoginClick {
            if (currentTab == ext.type) {
                return@setOnNeedLoginClick
            }
            currentTab = ext.type
            amazingTabClick(currentTab)
            viewAmazingList1?.setTextColor(
                Res.getColor(
                    if (index == 0)
                        R.color.w_secondary_weibo_text else R.color.w_quarternary_time
                )
            )
            viewAmazingList2?.setTextColor(
                Res.getColor(
                    if (index == 1)
                        R.color.w_secondary_weibo_text else R.color.w_quarternary_time
                )
            )
            viewAmazingList3?.setTextColor(
                Res.getColor(
                    if (index == 2)
                        R.color.w_secondary_weibo_text else R.color.w_quarternary_time
                )
            )
        }
    }

    override fun onBindView(headerView: View) {
        // With no amazing list, the labels and the help view stay as inflated. Entries past the
        // third are ignored, and missing ones hide their label; a list of two, for example, hides
        // the third label.
        val statusList = amazingExt.amazing ?: return
        val e1 = statusList.getOrNull(0)
        val e2 = statusList.getOrNull(1)
        val e3 = statusList.getOrNull(2)

        viewAmazingList1?.visibility = if (e1 == null) View.GONE else View.VISIBLE
        viewAmazingList2?.visibility = if (e2 == null) View.GONE else View.VISIBLE
        viewAmazingList3?.visibility = if (e3 == null) View.GONE else View.VISIBLE
        if (e1 != null) viewAmazingList1?.text = e1.name
        if (e2 != null) viewAmazingList2?.text = e2.name
        if (e3 != null) viewAmazingList3?.text = e3.name

        buildClick(viewAmazingList1, e1, 0)
        buildClick(viewAmazingList2, e2, 1)
        buildClick(viewAmazingList3, e3, 2)

        //help
        val textView = headerView.findViewById<TextView>(R.id.amazing_help)
        // Empty or missing amazing_tips hides the help view. Otherwise its text comes from the
        // "tips" entry, falling back to a built-in default, and a tap opens amazing_comment_help
        // in HelpActivity.
        textView?.apply {
            val tips = amazingExt.amazing_tips
            if (tips.isNullOrEmpty()) {
                visibility = View.GONE
                return@apply
            }
            val help = tips["tips"]?.toString() ?: "什么是神评"
            val helpUrl = tips["icon"]
            text = help
            setOnNeedLoginClick {
                val activity = ViewUtils.getActivity(headerView) ?: return@setOnNeedLoginClick
                HelpActivity.startWithUrl(activity, amazing_comment_help, false)
            }
        }
    }

    companion object {
        const val amazing_comment_help: String =
            "https://app.example/static/shenping_detail.html"
        /**
         * Tab type keys; key_amazing_comments is also the starting value of currentTab when the
         * list gives no type.
         */
        const val key_amazing_comments = "amazing_comments"
        const val key_amazing_comments_newer = "amazing_comments_newer"
        const val key_amazing_comments_mine = "amazing_comments_mine"
        const val key_amazing_tips = "amazing_tips"
    }

}
