package com.vellefen.international.activity

import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.DiffUtil
import com.lib.weico.WIActions
import com.vellefen.international.manager.UIManager
import com.vellefen.international.model.sina.User
import com.vellefen.international.utility.Constant

/** A picked user's avatar in the strip: shows the popup that takes the user off the selection. */
class ItemClickListener(private val activity: CreateDmActivity, private val user: User) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.showPopDialog(v, user)
    }
}

/** The popup's "cancel": the user is taken off the selection (the same toggle as a tap in the list). */
class CancelClickListener(
    private val popup: PopupWindow,
    private val activity: CreateDmActivity,
    private val user: User
) : View.OnClickListener {
    override fun onClick(v: View?) {
        popup.dismiss()
        val key = user.idstr ?: user.id.toString()
        if (activity.mSelectUserMap.containsKey(key)) activity.onItemClick(user, -1)
    }
}

/** The "search more" footer under the local results: searches everyone. */
class SearchMoreClickListener(private val activity: CreateDmActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.searchMoreClick()
    }
}

/** The "my groups" header: opens the group list to chat in one of them. */
class GroupHeaderClickListener(private val activity: CreateDmActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(activity, MsgGroupListActivity::class.java)
        activity.shareData?.let { intent.putExtra("share", com.vellefen.international.utility.JsonUtil.getInstance().toJson(it)) }
        WIActions.startActivityWithAction(activity, intent, Constant.Transaction.PUSH_IN)
    }
}

/** The picked users strip before and after a change, told apart by user id. */
class SelectDiffCallback(private val old: List<User>, private val new: List<User>) : DiffUtil.Callback() {
    override fun getOldListSize() = old.size

    override fun getNewListSize() = new.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        old[oldItemPosition].id == new[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        old[oldItemPosition].avatar == new[newItemPosition].avatar
}

/** Creating the group chat failed: the progress goes and the reason is shown. */
object CreateGroupErrorHandler : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        (UIManager.getInstance().theTopActivity() as? CreateDmActivity)?.progress?.dismiss()
        UIManager.showSystemToast(e.message ?: e.javaClass.simpleName)
    }
}
