/*
 * Models the innermost record. author and biz are further nested types, toolbarHidden is the only
 * Int, and the other eight fields are nullable strings mapped by @Json to their snake_case keys.
 */
package com.vellefen.international.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SubSubObject(
        @Json(name = "author") val author: Author?,
        @Json(name = "biz") val biz: Biz?,
        @Json(name = "create_at") val createAt: String?,
        @Json(name = "display_name") val displayName: String?,
        @Json(name = "id") val id: String?,
        @Json(name = "object_type") val objectType: String?,
        @Json(name = "scheme") val scheme: String?,
        @Json(name = "summary") val summary: String?,
        @Json(name = "target_url") val targetUrl: String?,
        @Json(name = "toolbar_hidden") val toolbarHidden: Int?,
        @Json(name = "url") val url: String?
)
