/*
 * Holds one decoded page of direct messages plus paging cursors, read position and follow state,
 * mapped from snake_case JSON keys.
 */
package com.vellefen.international.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter; each field is nullable, so a missing key decodes to null rather
 * than failing.
 */
@JsonClass(generateAdapter = true)
class DirectMessageModel(
        @Json(name = "direct_messages")
        val directMessages: List<DMessage>?,
        @Json(name = "following")
        val following: Boolean?,
        @Json(name = "last_read_mid")
        val lastReadMid: Long?,
        @Json(name = "next_cursor")
        val nextCursor: Int?,
        @Json(name = "previous_cursor")
        val previousCursor: Int?,
        @Json(name = "private_time")
        val privateTime: Int?,
        @Json(name = "total_number")
        val totalNumber: Int?
)
