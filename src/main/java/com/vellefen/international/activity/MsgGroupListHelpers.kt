package com.vellefen.international.activity

import android.view.View
import com.google.gson.reflect.TypeToken
import com.vellefen.international.api.applyAsync
import com.vellefen.international.api.applyTransformString
import com.vellefen.international.model.MessageGroupUser
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException
import com.vellefen.international.utility.JsonUtil
import com.weibo.sdk.android.api.Chat
import org.json.JSONObject
import retrofit.RetrofitError

/**
 * The signed-in user's group chats ({groups:[…]}), delivered on the main thread: [success] with
 * the groups, [error] with the message of a refusal (the API's answer), [expt] when the network
 * or the answer failed.
 */
fun loadGroupList(
    success: (List<MessageGroupUser>) -> Unit,
    error: (String) -> Unit,
    expt: (Throwable) -> Unit
) {
    Chat.groupList()
        .compose(applyTransformString())
        .map { answer ->
            val groups = JSONObject(answer).optJSONArray("groups")?.toString() ?: "[]"
            JsonUtil.getInstance().fromJsonSafe<List<MessageGroupUser>>(groups, object : TypeToken<List<MessageGroupUser>>() {}.type)
                ?: emptyList()
        }
        .compose(applyAsync())
        .subscribe({ success(it) }, { e ->
            when {
                e is RetrofitError && e.kind == RetrofitError.Kind.HTTP -> error(e.message ?: "")
                e is VellefenRuntimeException -> error(e.message ?: "")
                else -> expt(e)
            }
        })
}

/** A group row's tap: opens the group's chat (or shares into it) from the group list. */
fun bindDataClick(activity: MsgGroupListActivity, data: MessageGroupUser): (View) -> Unit = {
    activity.toDmActivity(data)
}
