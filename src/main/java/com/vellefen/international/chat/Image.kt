/*
 * Holds height, url and width as nullable strings mapped from matching JSON keys.
 */
package com.vellefen.international.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Image(
    @Json(name = "height")
    val height: String?,
    @Json(name = "url")
    val url: String?,
    @Json(name = "width")
    val width: String?,
)
