package com.vellefen.international.dataProvider

import com.vellefen.international.model.sina.User
import com.weibo.sdk.android.api.SinaRetrofitAPI
import com.weibo.sdk.android.api.WeiboAPI

/**
 * The profile page's edits of the signed-in user: one field at a time (screen_name, gender "M"/"F",
 * description, url …) through the account's basic update; the consumer gets the answer's body
 * ({errno, errmsg}).
 */
class ProfileRequestProvider(consumer: RequestConsumer?, val user: User) : RequestProvider(consumer) {
    fun BasicUpdate(paramKey: String, data: String) {
        val params = HashMap<String, Any>()
        WeiboAPI.appendAuthSina(params)
        params[paramKey] = data
        request { SinaRetrofitAPI.getWeiboSinaService().profileBasicUpdate(params) }
    }
}
