package com.vellefen.international.model

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.PopupWindow
import com.qihuan.adapter.EDSimpleAdapter
import com.qihuan.adapter.ViewHolder
import com.sina.weibocare.R
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils

/**
 * The rows of a small filter popup (the comment order of the post detail, the kind of posts of a
 * profile). The row whose type is the current one is shown in the accent colour; a tap closes the
 * popup and hands the row on.
 */
class SeaPopFilterAdapter(items: List<FilterItem>, private val selectedType: Int) :
    EDSimpleAdapter<SeaPopFilterAdapter.FilterItem>(items, R.layout.item_timeline_more) {

    override fun bindView(convertView: View?, position: Int, viewHolder: ViewHolder?) {
        viewHolder ?: return
        val item = getItem(position)
        val textView = viewHolder.getTextView(R.id.textview)
        textView.text = Res.getString(item.title)
        textView.minHeight = Utils.dip2px(ROW_HEIGHT_DP)
        textView.gravity = android.view.Gravity.CENTER_VERTICAL
        textView.setPadding(Utils.dip2px(16f), 0, Utils.dip2px(16f), 0)
        textView.setTextColor(Res.getColor(if (item.type == selectedType) R.color.colorAccent else R.color.w_primary_nav_title))
    }

    /** One row: [type] is what the caller acts on, [title] a string resource. */
    class FilterItem(val type: Int, val title: Int)

    companion object {
        private const val ROW_HEIGHT_DP = 46f
        private const val WIDTH_DP = 160f

        /** Hot order (type 0) or time order (type 1) of a post's comments; [loadType] is the current one. */
        @JvmStatic
        fun getCommentPopup(context: Context, loadType: Int, onPick: (FilterItem) -> Unit): PopupWindow {
            val items = listOf(FilterItem(0, R.string.comment_by_hot), FilterItem(1, R.string.comment_by_time))
            return build(context, SeaPopFilterAdapter(items, loadType), onPick)
        }

        /**
         * The kinds of posts a profile lists (types as ui.profile.ProfileType): all, original, video,
         * and articles only when the profile has an article container.
         */
        @JvmStatic
        fun getProfileType(context: Context, current: Int, articleContainerId: String?, onPick: (FilterItem) -> Unit): PopupWindow {
            val items = arrayListOf(
                FilterItem(0, R.string.all_weibo),
                FilterItem(1, R.string.original_weibo),
                FilterItem(3, R.string.video)
            )
            if (articleContainerId != null) {
                items.add(FilterItem(4, R.string.article_weibo))
            }
            return build(context, SeaPopFilterAdapter(items, current), onPick)
        }

        private fun build(context: Context, adapter: SeaPopFilterAdapter, onPick: (FilterItem) -> Unit): PopupWindow {
            val list = ListView(context)
            list.adapter = adapter
            list.divider = ColorDrawable(Res.getColor(R.color.w_separator))
            list.dividerHeight = 1
            val popup = PopupWindow(list, Utils.dip2px(WIDTH_DP), ViewGroup.LayoutParams.WRAP_CONTENT, true)
            popup.setBackgroundDrawable(ColorDrawable(Res.getColor(R.color.w_popup_bg)))
            popup.isOutsideTouchable = true
            popup.elevation = Utils.dip2px(4f).toFloat()
            list.setOnItemClickListener { _, _, position, _ ->
                popup.dismiss()
                onPick(adapter.getItem(position))
            }
            return popup
        }
    }
}
