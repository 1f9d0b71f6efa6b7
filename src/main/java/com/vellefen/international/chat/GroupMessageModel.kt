/*
 * Holds a JSON response with the last read message id, a list of GroupMessage entries that may
 * each be null, a result flag and ts.
 */
package com.vellefen.international.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GroupMessageModel(
    @Json(name = "last_read_mid")
    val lastReadMid: Long?,
    /** 消息列表 **/
    @Json(name = "messages")
    val messages: List<GroupMessage?>?,
    @Json(name = "result")
    val result: Boolean?,
    @Json(name = "ts")
    val ts: Int?,
)
