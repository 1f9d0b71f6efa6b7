/*
 * Builds the option lists shown for a timeline status or a comment, and binds each option's title
 * into an item_timeline_more row. The two companion factories choose entries from the view type
 * and the liked state, pair each title with a TLMorePopupMenu.TYPE, and wrap the list in a new
 * adapter. bindView shows only the title, always in one fixed colour. Entries appear in the order
 * they are added, and both lists end with the TEAM11 entry.
 */
package com.vellefen.international.model

import android.text.TextUtils
import android.view.View
import com.qihuan.adapter.EDSimpleAdapter
import com.qihuan.adapter.ViewHolder
import com.sina.weibocare.R
import com.vellefen.international.model.sina.Comment
import com.vellefen.international.model.sina.Status
import com.vellefen.international.utility.Res
import com.vellefen.international.view.popwindow.TLMorePopupMenu

class AssDialogAdapter(lists: List<Data>) : EDSimpleAdapter<AssDialogAdapter.Data>(lists, R.layout.item_timeline_more) {
    companion object {
        /**
         * At most one leading entry is added, for the pairs 7/8, 9/10, 11/12 or 13/14, so viewType
         * 8 yields TEAM9, then the like entry, then TEAM2 through TEAM5.
         */
        @JvmStatic
        fun getAccessibility(viewType: Int, s: Status): AssDialogAdapter {
            val lists = ArrayList<Data>()
            if (viewType == 7 || viewType == 8) lists.add(Data(0, R.drawable.ic_more_share, title = Res.getString(R.string.team9), type = TLMorePopupMenu.TYPE.TEAM9))
            // View types 9 through 14 all map to TEAM10, and only the title tells them apart.
            if (viewType == 9 || viewType == 10) lists.add(Data(0, R.drawable.ic_more_share, title = "打开文章", type = TLMorePopupMenu.TYPE.TEAM10))
            if (viewType == 11 || viewType == 12) lists.add(Data(0, R.drawable.ic_more_share, title = "打开超话", type = TLMorePopupMenu.TYPE.TEAM10))
            if (viewType == 13 || viewType == 14) lists.add(Data(0, R.drawable.ic_more_share, title = "打开链接", type = TLMorePopupMenu.TYPE.TEAM10))

            // A liked status gets the same TEAM1 entry with a prefixed title, so the liked state
            // never changes the entry count.
            if (s.isLiked) lists.add(Data(0, R.drawable.ic_more_share, title = "取消" + Res.getString(R.string.team1), type = TLMorePopupMenu.TYPE.TEAM1))
            else lists.add(Data(0, R.drawable.ic_more_share, title = Res.getString(R.string.team1), type = TLMorePopupMenu.TYPE.TEAM1))
            lists.add(Data(0, R.drawable.ic_more_exit, title = Res.getString(R.string.team2), type = TLMorePopupMenu.TYPE.TEAM2))
            lists.add(Data(0, R.drawable.ic_more_share, title = Res.getString(R.string.team3), type = TLMorePopupMenu.TYPE.TEAM3))
            lists.add(Data(0, R.drawable.ic_more_share, title = Res.getString(R.string.team4), type = TLMorePopupMenu.TYPE.TEAM4))
            lists.add(Data(0, R.drawable.ic_more_share, title = "进入" + s.user?.name + "的个人页", type = TLMorePopupMenu.TYPE.TEAM5))
            run {
                // Only view types 1, 3, 5, 8, 10, 12, 14 and 25 get this block. For any other
                // type, return@run leaves just the run block, so TEAM8 and the closing entry are
                // still added.
                if (viewType != 1
                        && viewType != 3
                        && viewType != 8
                        && viewType != 5
                        && viewType != 10
                        && viewType != 25
                        && viewType != 12
                        && viewType != 14) {
                    return@run
                }
                val userName = if (s.user == null) null else s.user?.screen_name
                val retweetName = if (s.retweeted_status == null || s.retweeted_status?.user == null) null else s.retweeted_status?.user?.name
                // TextUtils.equals treats two nulls as equal, so a status with no user and no
                // retweeted author skips TEAM6. A retweeted author's name that differs from the
                // poster's screen_name adds it.
                if (!TextUtils.equals(userName, retweetName)) {
                    lists.add(Data(0, R.drawable.ic_more_share, title = "进入" + s.retweeted_status?.user?.name + "的个人页", type = TLMorePopupMenu.TYPE.TEAM6))
                }
                // TEAM7 is added for every type that passes the filter, whatever the names compare
                // to.
                lists.add(Data(0, R.drawable.ic_more_share, title = Res.getString(R.string.team7), type = TLMorePopupMenu.TYPE.TEAM7))
            }

            // Types 3 and 5 pass both filters, so they get TEAM6/TEAM7 as well as TEAM8.
            if (viewType == 2 || viewType == 3 || viewType == 4
                    || viewType == 5)
                lists.add(Data(0, R.drawable.ic_more_share, title = Res.getString(R.string.team8), type = TLMorePopupMenu.TYPE.TEAM8))

            // The closing entry is added unconditionally, so it is always last.
            lists.add(Data(0, R.drawable.ic_more_share, title = "取消", type = TLMorePopupMenu.TYPE.TEAM11))
            return AssDialogAdapter(lists)
        }

        /**
         * A null comment throws at the !! below. The list has five entries, or six when
         * moreDecSpanned is set, and reuses TEAM1 through TEAM5 with comment-specific titles.
         */
        @JvmStatic
        fun getCommentAccessibility(comments: Comment?): AssDialogAdapter {
            val lists = ArrayList<Data>()
            if (comments!!.isLiked) lists.add(Data(0, R.drawable.ic_more_share, title = "取消${Res.getString(R.string.team1)}", type = TLMorePopupMenu.TYPE.TEAM1))
            else lists.add(Data(0, R.drawable.ic_more_share, title = Res.getString(R.string.team1), type = TLMorePopupMenu.TYPE.TEAM1))
            lists.add(Data(0, R.drawable.ic_more_exit, title = "复制评论", type = TLMorePopupMenu.TYPE.TEAM2))
            lists.add(Data(0, R.drawable.ic_more_share, title = "转发评论", type = TLMorePopupMenu.TYPE.TEAM3))
            if (comments.moreDecSpanned != null) lists.add(Data(0, R.drawable.ic_more_share, title = "查看更多回复", type = TLMorePopupMenu.TYPE.TEAM4))
            lists.add(Data(0, R.drawable.ic_more_share, title = "投诉", type = TLMorePopupMenu.TYPE.TEAM5))
            lists.add(Data(0, R.drawable.ic_more_share, title = "取消", type = TLMorePopupMenu.TYPE.TEAM11))
            return AssDialogAdapter(lists)
        }
    }


    /**
     * bindView reads only title, and id and drawableId are not read in this file. type defaults to
     * null when omitted.
     */
    class Data(
            val id: Int,
            val drawableId: Int,
            val title: String,
            val type: TLMorePopupMenu.TYPE? = null)


    /**
     * With a null holder the row is left as is. A row lacking R.id.textview throws at the !!.
     */
    override fun bindView(convertView: View?, position: Int, viewHolder: ViewHolder?) {
        if (viewHolder == null) return
        val item = getItem(position)
        viewHolder.getTextView(R.id.textview)!!.text = item.title
        viewHolder.getTextView(R.id.textview)!!.setTextColor(Res.getColor(R.color.w_primary_nav_title))
    }
}
