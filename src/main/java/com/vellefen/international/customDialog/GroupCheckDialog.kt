/*
 * Builds a check-box dialog over the follow groups and applies the user's changes with one request
 * per group. show runs load on the io scheduler: one request fetches all groups, a second fetches
 * the groups the user is listed in. showChoices then pairs each group with a box at the same
 * index. Saving diffs the boxes against the loaded ticks, and save sends the additions and then
 * the removals. One work handle serves both stages, so a new show is ignored while a load or save
 * is still running.
 */
package com.vellefen.international.customDialog

import android.content.Context
import android.widget.CheckBox
import android.widget.LinearLayout
import com.google.gson.reflect.TypeToken
import com.qihuan.core.EasyButton
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.manager.UIManager
import com.vellefen.international.model.sina.User
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.LogUtil
import com.vellefen.international.utility.Utils
import com.weibo.sdk.android.api.SinaRetrofitAPI
import com.weibo.sdk.android.api.VellefenCallbackString
import com.weibo.sdk.android.api.WeiboAPI
import com.zalsabex.loader.OnSkinDialogShowListener
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * "Edit groups" of a followed [user] (the profile's follow menu): the signed-in user's follow
 * groups, the ones [user] is in ticked. Saving puts [user] into the newly ticked groups and takes
 * them out of the unticked ones; a failed change is told and the rest still goes on.
 */
class GroupCheckDialog(private val context: Context, private val user: User) {

    /** A follow group: its id, name and how many people it holds. */
    class FollowGroup {
        var idstr: String? = null
        var name: String? = null
        var member_count: Int = 0
    }

    private class GroupList {
        var lists: List<FollowGroup>? = null
    }

    private class Listed {
        var uid: Long = 0
        var lists: List<FollowGroup>? = null
    }

    private var work: Disposable? = null

    /** The group choice on screen, if any. */
    private var choices: EasyDialog? = null

    /** The group choice is on screen (the profile waits with its recommend list until it closes). */
    val isShown: Boolean
        get() = choices?.isShowing == true

    /** Loads the groups and [user]'s place in them, then shows the choice (again on every call). */
    fun show() {
        // A subscription that completed or failed counts as disposed, so only a running load or
        // save blocks a new one.
        if (work?.isDisposed == false) return
        work = Observable.fromCallable { load() }
            .subscribeOn(Schedulers.io())
            .compose(applyUIAsync())
            .subscribe({ (groups, ticked) -> showChoices(groups, ticked) }, { e ->
                LogUtil.e(e)
                // Any exception thrown while loading, such as a failed request, ends here: it is
                // logged, a toast appears and no dialog is shown.
                UIManager.showSystemToast(R.string.check_network)
            })
    }

    /**
     * Builds a fresh map for each request, filled by appendAuthSina, so added keys never carry
     * over between calls.
     */
    private fun auth(): HashMap<String, Any> = HashMap<String, Any>().also { WeiboAPI.appendAuthSina(it) }

    private fun load(): Pair<List<FollowGroup>, Set<String>> {
        val service = SinaRetrofitAPI.getWeiboSinaService()
        // Groups without an id are dropped here, which lets save use idstr!! later; a null parse
        // result counts as no groups.
        val groups = JsonUtil.getInstance().fromJsonSafe<GroupList>(
            VellefenCallbackString.bodyString(service.friendshipsGroups(auth())), GroupList::class.java
        )?.lists.orEmpty().filter { !it.idstr.isNullOrEmpty() }
        val listedParams = auth()
        listedParams["uids"] = user.id
        val listed: List<Listed>? = JsonUtil.getInstance().fromJsonSafe(
            VellefenCallbackString.bodyString(service.friendshipsGroupsListed(listedParams)),
            object : TypeToken<List<Listed>>() {}.type
        )
        // Only entries whose uid matches user.id count; the ids of their groups become the ticked
        // set, and a null result leaves it empty.
        val ticked = listed.orEmpty().filter { it.uid == user.id }
            .flatMap { it.lists.orEmpty() }.mapNotNull { it.idstr }.toSet()
        return Pair(groups, ticked)
    }

    private fun showChoices(groups: List<FollowGroup>, ticked: Set<String>) {
        if (groups.isEmpty()) {
            // With no groups there is nothing to tick, so only a toast is shown and no dialog.
            UIManager.showSystemToast("还没有分组")
            return
        }
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        val pad = Utils.dip2px(16f)
        column.setPadding(pad, 0, pad, 0)
        // boxes[i] belongs to groups[i]; the save callback relies on this shared index.
        val boxes = groups.map { group ->
            CheckBox(context).apply {
                text = group.name
                // Boxes start ticked for the groups the user is already in.
                isChecked = group.idstr in ticked
                minHeight = Utils.dip2px(44f)
                column.addView(this)
            }
        }
        choices = EasyDialog.Builder<Any>(context)
            .title(context.getString(R.string.edit_group_text))
            .customView(column, true)
            .positiveText(R.string.save)
            .negativeText(R.string.cancel)
            .onPositive(object : EasyDialog.SingleButtonCallback {
                override fun onClick(dialog: EasyDialog, which: EasyButton.EasyButtonType) {
                    // E.g. with ticked {A, B} and boxes A and C now checked, add is [C] and remove
                    // is [B]; A is unchanged and sends nothing.
                    val add = groups.filterIndexed { i, g -> boxes[i].isChecked && g.idstr !in ticked }
                    val remove = groups.filterIndexed { i, g -> !boxes[i].isChecked && g.idstr in ticked }
                    save(add, remove)
                }
            })
            .showListener(OnSkinDialogShowListener())
            .show()
    }

    private fun save(add: List<FollowGroup>, remove: List<FollowGroup>) {
        // Saving without a change sends no request and shows no toast.
        if (add.isEmpty() && remove.isEmpty()) return
        work = Observable.fromCallable {
            val service = SinaRetrofitAPI.getWeiboSinaService()
            var failed = 0
            // Additions go before removals, each as its own request carrying the user id and the
            // group id. A failing request is counted and the loop moves on.
            for ((group, joining) in add.map { it to true } + remove.map { it to false }) {
                val params = auth()
                params["uid"] = user.id
                params["list_id"] = group.idstr!!
                try {
                    VellefenCallbackString.bodyString(
                        if (joining) service.friendshipsGroupsMembersAdd(params) else service.friendshipsGroupsMembersDestroy(params)
                    )
                } catch (e: Exception) {
                    LogUtil.e(e)
                    failed++
                }
            }
            // The number of failed requests is the result: 0 shows one toast, any other count
            // shows the check_network one.
            failed
        }
            .subscribeOn(Schedulers.io())
            .compose(applyUIAsync())
            .subscribe({ failed ->
                if (failed == 0) UIManager.showSystemToast("分组已保存") else UIManager.showSystemToast(R.string.check_network)
            }, { e -> LogUtil.e(e) })
    }
}
