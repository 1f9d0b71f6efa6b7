/*
 * Wraps the delete request in a Callable, so the network call runs only when invoked and the
 * caller picks the thread. The map carries the Sina auth fields plus the other side's id.
 */
package com.vellefen.international.ui.seamessagedirectmsg

import com.vellefen.international.model.sina.MessageUser
import com.weibo.sdk.android.api.SinaRetrofitAPI
import com.weibo.sdk.android.api.WeiboAPI
import retrofit.client.Response
import java.util.concurrent.Callable

/**
 * The request deleting every message of the conversation with that user.
 */
fun removeDirectMsgCallable(data: MessageUser): Callable<Response> = Callable {
    val map = hashMapOf<String, Any>()
    WeiboAPI.appendAuthSina(map)
    // The conversation is named by the other user's id, taken from the row's user.
    map["uid"] = data.user.id
    SinaRetrofitAPI.getWeiboSinaService().destroyDirectMessages(map)
}
