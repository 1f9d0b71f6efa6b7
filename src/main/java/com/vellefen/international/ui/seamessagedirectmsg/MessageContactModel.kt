/*
 * Holds a decoded contact list with its total count, which falls back to 0 when absent.
 */
package com.vellefen.international.ui.seamessagedirectmsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MessageContactModel(
    @Json(name = "contacts")
        val contacts: MutableList<MessageContact>,
    @Json(name = "totalNumber")
        val totalNumber: Int = 0
);
