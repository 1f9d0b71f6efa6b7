/*
 * Removes one of the user's own followers from a dialog. The unfollow request runs off the UI
 * thread. On success, the FollowersMVPActivity list drops the row and a fan-count event is posted.
 * A failure only shows a toast.
 */
package com.vellefen.international.activity

import com.qihuan.core.EasyButton
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.api.apiRequest
import com.vellefen.international.api.sinaParams
import com.vellefen.international.flux.Events
import com.vellefen.international.manager.UIManager
import com.vellefen.international.model.WeiboResult
import com.vellefen.international.model.sina.User
import com.weibo.sdk.android.api.SinaRetrofitAPI
import de.greenrobot.event.EventBus

/**
 * "Remove this follower?" confirmed on one's own followers list: the server drops [user] from the
 * followers, then the row at [index] goes and the profile's fan count follows.
 */
class RemoveFollowerCallback(
    private val user: User,
    private val activity: FollowersMVPActivity,
    private val index: Int
) : EasyDialog.SingleButtonCallback {
    override fun onClick(dialog: EasyDialog?, which: EasyButton.EasyButtonType?) {
        apiRequest<WeiboResult>(WeiboResult::class.java) {
            SinaRetrofitAPI.getWeiboSinaService().followersDestroy(sinaParams("uid" to user.id))
        }.compose(applyUIAsync())
            .subscribe({
                val adapter = activity.cFollowersAdapter
                // Removes by position only while that position still holds the same user, because
                // rows may have shifted since the dialog opened. Otherwise it removes by the user
                // object itself.
                if (index in 0 until adapter.count && adapter.getItem(index)?.id == user.id) {
                    adapter.remove(index)
                } else {
                    adapter.remove(user)
                }
                // Posted only on success, whichever removal path ran, so listeners such as the
                // profile's fan count follow the server.
                EventBus.getDefault().post(Events.ProfileRemoveFanEvent(user.id))
            }, {
                // A failure with no message falls back to the generic operation-failed string.
                UIManager.showSystemToast(it.message ?: activity.getString(R.string.operation_fail))
            })
    }
}
