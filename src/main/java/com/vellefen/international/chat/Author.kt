/*
 * Moshi model for an author object; all four string fields are nullable, so an absent key leaves
 * its property null.
 */
package com.vellefen.international.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Author(
    @Json(name = "display_name")
    val displayName: String?,
    @Json(name = "id")
    val id: String?,
    @Json(name = "object_type")
    val objectType: String?,
    @Json(name = "url")
    val url: String?
)
