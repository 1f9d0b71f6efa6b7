/*
 * Holds a nullable id and text, mapped from the JSON keys "id" and "text".
 */
package com.vellefen.international.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class StatusInChat(
        @Json(name = "id") val id: Long?,
        @Json(name = "text") val text: String?
)
