/*
 * Builds the row lists for bottom-sheet "more" menus and wraps them in adapters that use the
 * item_timeline_more layout. Each companion factory chooses rows from the signed-in account
 * (AccountsStore), the state of the status, user, topic or message, and flags passed in by the
 * caller, and it keeps a fixed order. A row is a Data value holding an action id, an icon, a title
 * string resource and an optional TLMorePopupMenu.TYPE. bindView renders each row's title with a
 * fixed color. getCommentOption returns no adapter: it shows an EasyDialog itself and passes the
 * CommentType of the clicked row to the caller.
 */
package com.vellefen.international.model

import android.content.Context
import android.view.View
import com.talrafen.Util
import com.qihuan.adapter.EDSimpleAdapter
import com.qihuan.adapter.ViewHolder
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.vellefen.international.WApplication
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.sina.Comment
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.sina.User
import com.vellefen.international.ui.profile.ProfileFragment
import com.vellefen.international.utility.Res
import com.vellefen.international.view.popwindow.TLMorePopupMenu

/**
 * Renders each Data row of the list it is given in the item_timeline_more layout. The factories in
 * the companion object build those lists.
 */
class SeaDialogAdapter(items: List<SeaDialogAdapter.Data>) : EDSimpleAdapter<SeaDialogAdapter.Data>(items, R.layout.item_timeline_more) {

    override fun bindView(convertView: View?, position: Int, viewHolder: ViewHolder?) {
        // With no view holder there are no views to fill, so the row is left unbound.
        viewHolder ?: return

        val item = getItem(position)
        // Titles are resolved through Res from the string resource id, and every row gets the same
        // nav-title color whatever its action.
        viewHolder.getTextView(R.id.textview).text = Res.getString(item.title)
        viewHolder.getTextView(R.id.textview).setTextColor(Res.getColor(R.color.w_primary_nav_title))
    }

    /**
     * id, drawableId and title are resource ids. getMusicPlayer and getMoreMenu pass 0 for id, so
     * their rows differ only by type, which is null elsewhere.
     */
    class Data(val id: Int, val drawableId: Int, val title: Int, val type: TLMorePopupMenu.TYPE? = null)

    companion object {

        /**
         * Row order is share (unless the status disables sharing), copy, then follow or unfollow
         * for another user while logged in, delete and then edit for the viewer's own status,
         * report for another user while logged in, and cancel when accessibility is on. For
         * example, an editable own status that allows sharing gives share, copy, delete, edit.
         */
        @JvmStatic
        fun getDetail(cStatus: Status, user: User): SeaDialogAdapter {
            var list = ArrayList<Data>()
            if (!cStatus.shareDisable()) {
                list.add(Data(R.id.more_share, R.drawable.ic_more_share, R.string.share))
            }
            list.add(Data(R.id.more_copy, R.drawable.ic_more_copy, R.string.share_copy_weibo))
            //关注他人
            if (user.id != AccountsStore.getCurUserId() && !AccountsStore.isUnlogin()) {
                // Icon and title flip together on isFollowing, so a followed user shows unfollow.
                var data = Data(R.id.more_follow,
                                if (user.isFollowing) R.drawable.ic_more_unfollow else R.drawable.ic_more_follow,
                                if (user.isFollowing) R.string.unfollower else R.string.Follow)
                list.add(data)
            }
            //是自己可以删除
            if (user.id == AccountsStore.getCurUserId()) {
                list.add(Data(R.id.more_delete, R.drawable.ic_more_delete, R.string.delete))
                // Edit needs both ownership and isCanEdit, and it always sits right after delete.
                if (cStatus.isCanEdit) {
                    list.add(Data(R.id.more_edit, R.drawable.ic_more_editor, R.string.edit))
                }
            }
            //举报
            if (user.id != AccountsStore.getCurUserId() && !AccountsStore.isUnlogin()) {
                list.add(Data(R.id.more_report, R.drawable.ic_more_report, R.string.report_share))
            }

            // The cancel row is added only when Util reports accessibility enabled, and it reuses
            // the report icon.
            if (Util.isAccessibilityEnabled(WApplication.cContext)) {
                list.add(Data(R.id.cancel, R.drawable.ic_more_report, R.string.cancel))
            }
            return SeaDialogAdapter(list)
        }

        /**
         * Example: a followed, unblocked user who is not a fan with genderInt 1 gives remark,
         * at-him, copy nickname, edit group, block, QR code, report, share, which is eight rows.
         * The same user while blocked loses remark and edit group and shows unblock, which is six
         * rows.
         */
        @JvmStatic
        fun getProfileInstance(user: User, fans: Boolean, inBlock: Boolean): SeaDialogAdapter {
            val list = ArrayList<Data>()
            if (user.isFollowing && !inBlock) {
                list.add(Data(R.id.action_remark, R.drawable.ic_more_remark, R.string.Remark))
            }
            // Only genderInt 0 selects the "she" wording; every other value, unknown ones
            // included, gets "he".
            var strId = if (user.genderInt == 0) R.string.at_she else R.string.at_he
            list.add(Data(R.id.action_at_he, R.drawable.ic_more_at, strId))
            list.add(Data(R.id.action_copy_nickname, R.drawable.ic_more_copy, R.string.Copy_nickname))
            if (fans && !inBlock) {
                list.add(Data(R.id.action_remove_fans, R.drawable.ic_more_blocking, R.string.Remove_Fans))
            }
            if (user.isFollowing && !inBlock) {
                list.add(Data(R.id.action_edit_group, R.drawable.ic_more_group, R.string.edit_group_text))
            }
            // Exactly one of add-block or remove-block is shown, chosen by inBlock.
            list.add(if (inBlock) Data(R.id.action_block_remove, R.drawable.ic_more_blacklist, R.string.destory_block)
                     else Data(R.id.action_block_add, R.drawable.ic_more_blacklist, R.string.create_block)
                    )
            list.add(Data(R.id.action_his_qrcode, R.drawable.ic_more_qrcode, R.string.his_qrcode))
            list.add(Data(R.id.action_report, R.drawable.ic_more_report, R.string.report_share))
            list.add(Data(R.id.action_share_profile, R.drawable.ic_more_share, R.string.share))

            return SeaDialogAdapter(list)
        }

        /**
         * Always three rows. A null user counts as not blocked and not a group, so it gets the
         * block row and see_profile.
         */
        @JvmStatic
        fun getMsgCompose(user: MessageGroupUser?): SeaDialogAdapter {
            val list = ArrayList<Data>()
            if (user?.is_blocked == true) {
                list.add(Data(R.id.menu_msg_unblock, R.drawable.ic_more_blocking, R.string.remove_shield))
            } else {
                list.add(Data(R.id.menu_msg_block, R.drawable.ic_more_blocking, R.string.Add_To_Blacklist))
            }
            list.add(Data(R.id.menu_msg_clear, R.drawable.ic_more_delete, R.string.Clear))
            list.add(Data(R.id.menu_msg_see_profile, R.drawable.ic_more_profile, if (user?.isGroupUser == true) R.string.group_setting else R.string.see_profile))
            return SeaDialogAdapter(list)
        }

        /**
         * Share and copy link always appear; unfollow is added only for a followed topic.
         */
        @JvmStatic
        fun getTopicDetail(follow: Boolean): SeaDialogAdapter {
            val list = ArrayList<Data>()
            list.add(Data(R.id.topic_more_share, R.drawable.ic_more_share, R.string.share))
            list.add(Data(R.id.topic_more_copy_link, R.drawable.ic_more_copy, R.string.copy_link))
            if (follow) {
                list.add(Data(R.id.topic_more_unfollow, R.drawable.ic_more_unfollow, R.string.unfollower))
            }
            return SeaDialogAdapter(list)
        }

        /**
         * A forbidden history offers only the row that reopens it. Otherwise the three rows clear
         * everything, clear videos and forbid history.
         */
        @JvmStatic
        fun getScanHistory(forbidden: Boolean): SeaDialogAdapter {
            val list = if (forbidden)
                listOf(
                        Data(R.id.action_unforbid, R.drawable.ic_more_top, R.string.open_scan_history)
                      )
            else listOf(
                       Data(R.id.action_clear, R.drawable.ic_more_delete, R.string.clear_all_history),
                       Data(R.id.action_clear_video, R.drawable.ic_more_delete, R.string.clear_video_history),
                       Data(R.id.action_forbid, R.drawable.ic_more_blocking, R.string.forbid_scan_history)
                       )
            return SeaDialogAdapter(list)
        }

        /**
         * Fixed all, man and woman filter rows with no conditions.
         */
        @JvmStatic
        fun getNearby() = SeaDialogAdapter(listOf(
                Data(R.id.more_nearby_all, R.drawable.ic_more_all, R.string.nearby_filter_all),
                Data(R.id.more_nearby_man, R.drawable.ic_more_male, R.string.nearby_filter_man),
                Data(R.id.more_nearby_woman, R.drawable.ic_more_female, R.string.nearby_filter_woman)
                                                  ))

        /**
         * Both rows have id 0, so the caller tells them apart only by type.
         */
        @JvmStatic
        fun getMusicPlayer() = SeaDialogAdapter(listOf(
                Data(id = 0, drawableId = R.drawable.ic_more_share, title = R.string.share, type = TLMorePopupMenu.TYPE.SHARE),
                Data(id = 0, drawableId = R.drawable.ic_more_exit, title = R.string.finish_play, type = TLMorePopupMenu.TYPE.FINISHPLAY)
                                                      ))

        @JvmStatic
        fun getMoreMenu(status: Status, openTab: String?): SeaDialogAdapter {
            val list = ArrayList<Data>()
            // A status with no user compares id 0 with the current user id.
            val localAuthor = (status.user?.id ?: 0L) == AccountsStore.getCurUserId()

            // Pinning is offered only when openTab starts with ProfileFragment's simple class
            // name, the viewer wrote the status and that author is VIP.
            if (openTab?.startsWith(ProfileFragment::class.java.simpleName) == true && localAuthor && status.user?.isVip == true) {
                //仅公开可见的微博可以置顶
                if (status.isVisibleToPublic) {
                    // The title switches between set and cancel pin on isTop.
                    list.add(Data(id = 0, drawableId = R.drawable.ic_more_top, title = if (status.isTop) R.string.cancel_top else R.string.set_top, type = TLMorePopupMenu.TYPE.TOP))
                }
            }

            if (localAuthor && status.isCanEdit) {
                list.add(Data(id = 0, drawableId = R.drawable.ic_more_editor, title = R.string.edit, type = TLMorePopupMenu.TYPE.EDIT))
            }

            //置顶状态不能选择谁可见操作
            if (localAuthor && !status.isTop) {
                // Each visibility row appears only if the status lacks that visibility, and none
                // appear while the status is pinned. Example: an own public, unpinned status gets
                // fans, only-me and friend rows.
                if (!status.isVisibleToPublic) {
                    list.add(Data(id = 0, drawableId = R.drawable.ic_pop_public, title = R.string.set_public_visible, type = TLMorePopupMenu.TYPE.PUBLIC_VISIBLE))
                }
                if (!status.isVisibleToFens) {
                    list.add(Data(id = 0, drawableId = R.drawable.ic_pop_fans, title = R.string.set_fens_visible, type = TLMorePopupMenu.TYPE.FENS_VISIBLE))
                }
                if (!status.isVisibleOnlyMe) {
                    list.add(Data(id = 0, drawableId = R.drawable.ic_more_onlyme, title = R.string.set_myself_visible, type = TLMorePopupMenu.TYPE.MYSELF_VISIBLE))
                }
                if (!status.isVisibleToFriend) {
                    list.add(Data(id = 0, drawableId = R.drawable.ic_more_haoyouquan, title = R.string.set_friend_visible, type = TLMorePopupMenu.TYPE.FRIEND_VISIBLE))
                }
            }

            // Icon and title both follow isFavorited, so the save row always appears as add or
            // remove.
            val favoriteIcon = if (!status.isFavorited) R.drawable.ic_more_save else R.drawable.ic_more_saved
            val favoriteTitle = if (!status.isFavorited) R.string.add_to_favorites else R.string.remove_favorites
            list.add(Data(id = 0, drawableId = favoriteIcon, title = favoriteTitle, type = TLMorePopupMenu.TYPE.SAVE))
            if (!localAuthor) {
                // Follow and report rows appear only for statuses by other users, with the follow
                // state taken from the author.
                val followIcon = if (status.user!!.isFollowing) R.drawable.ic_more_unfollow else R.drawable.ic_more_follow
                val followTitle = if (status.user!!.isFollowing) R.string.unfollower else R.string.Follow
                list.add(Data(id = 0, drawableId = followIcon, title = followTitle, type = TLMorePopupMenu.TYPE.FOLLOW))
                list.add(Data(id = 0, drawableId = R.drawable.ic_more_report, title = R.string.report_share, type = TLMorePopupMenu.TYPE.REPORT))
            }

            //自己的微博可以删除
            if (localAuthor) {
                // The viewer's own status ends with delete.
                list.add(Data(id = 0, drawableId = R.drawable.ic_more_delete, title = R.string.delete, type = TLMorePopupMenu.TYPE.DELETE))
            }
            return SeaDialogAdapter(list)
        }

        /**
         * Shows the dialog directly instead of returning an adapter, and it reports choices as
         * CommentType values through callback.
         */
        @JvmStatic
        fun getCommentOption(context: Context, comment: Comment, canDelete: Boolean,
                                     callback: EasyDialog.ListCallback<CommentType>) {
            val resources = context.resources
            val options = resources.getStringArray(R.array.comment_more_options2)
            // Position in comment_more_options2 sets the type, 0 to 5 as listed, and any later
            // index falls back to COPY. Delete and report labels are colored with the accent
            // color.
            val zipOptions = options
                    .mapIndexed { index, s ->
                        val type = when (index) {
                            0 -> CommentType.COPY
                            1 -> CommentType.COMMENT
                            2 -> CommentType.REPOST
                            3 -> CommentType.TRANSLATE
                            4 -> CommentType.DELETE
                            5 -> CommentType.REPORT
                            else -> CommentType.COPY
                        }
                        // When the comment already shows its translation, the translate label
                        // becomes "see original".
                        if (index == 3 && comment.isShowTranslate) {
                            resources.getString(R.string.see_original) to type
                        }
                        else if (index == 5 || index == 4) Res.getColoredString(s, R.color.colorAccent) to type
                        else s to type
                    }
            // TRANSLATE and COMMENT rows are always dropped, and DELETE is kept only when
            // canDelete is true.
            val shownOptions = zipOptions
                    .filter {
                        when (it.second) {
                            CommentType.TRANSLATE, CommentType.COMMENT -> false
                            CommentType.DELETE -> canDelete
                            else -> true
                        }
                    }

            EasyDialog.Builder<Any>(context)
                    .items(shownOptions.map { it.first })
                    .bottomSheetMode()
                    .itemsCallback(object : EasyDialog.ListCallback<Any> {
                        override fun onItemClick(dialog: EasyDialog, view: View, which: Int, item: Any?) {
                            // which indexes the filtered list, so the type matches the visible
                            // row. With six strings and canDelete false, the rows are copy, repost
                            // and report, and which 2 gives REPORT.
                            callback.onItemClick(dialog, view, which, shownOptions[which].second)
                        }
                    })
                    .show();
        }
    }
}
