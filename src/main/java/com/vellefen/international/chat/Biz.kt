/*
 * Moshi model holding the biz_id and containerid strings from JSON; both may be null.
 */
package com.vellefen.international.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Biz(
    @Json(name = "biz_id")
    val bizId: String?,
    @Json(name = "containerid")
    val containerid: String?
)
