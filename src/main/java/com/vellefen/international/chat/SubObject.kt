/*
 * Models a nested record with fifteen nullable fields, each bound by @Json to its snake_case key;
 * the "object" key holds a nested SubSubObject exposed as sSubObject. @JsonClass(generateAdapter =
 * true) makes Moshi look up the adapter class named SubObjectJsonAdapter to read and write it.
 */
package com.vellefen.international.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SubObject(
        @Json(name = "act_status") val actStatus: String?,
        @Json(name = "activate_status") val activateStatus: String?,
        @Json(name = "containerid") val containerid: String?,
        @Json(name = "is_longtext") val isLongtext: Boolean?,
        @Json(name = "last_modified") val lastModified: String?,
        @Json(name = "object_domain_id") val objectDomainId: String?,
        @Json(name = "object_id") val objectId: String?,
        @Json(name = "object_type") val objectType: String?,
        @Json(name = "object") val sSubObject: SubSubObject?,
        @Json(name = "request_oid") val requestOid: String?,
        @Json(name = "safe_status") val safeStatus: Int?,
        @Json(name = "show_status") val showStatus: String?,

        @Json(name = "timestamp") val timestamp: Long?,
        @Json(name = "uuid") val uuid: Long?,
        @Json(name = "uuidstr") val uuidstr: String?
)
