/*
 * Holds ten nullable values mapped from snake_case JSON keys such as url_long and trusted_state.
 * Since none is declared non-null, an object missing any of them still maps, with that property
 * left null.
 */
package com.vellefen.international.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ObjInfo(
    @Json(name = "description")
    val description: String?,
    @Json(name = "ext_status")
    val extStatus: Int?,
    @Json(name = "last_modified")
    val lastModified: Int?,
    @Json(name = "result")
    val result: Boolean?,
    @Json(name = "title")
    val title: String?,
    @Json(name = "transcode")
    val transcode: Int?,
    @Json(name = "trusted_state")
    val trustedState: Int?,
    @Json(name = "type")
    val type: Int?,
    @Json(name = "url_long")
    val urlLong: String?,
    @Json(name = "url_short")
    val urlShort: String?,
)
