/*
 * Holds values mapped from JSON keys of the same names. fid and fidstr are non-null, so decoding
 * fails without them, while extension, fileType, filename, filesize, soundtime, tid and tovfid may
 * be null or absent.
 */
package com.vellefen.international.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MetaQuery(
    @Json(name = "extension")
    val extension: String?,
    @Json(name = "fid")
    val fid: Long,
    @Json(name = "fidstr")
    val fidstr: String,
    @Json(name = "fileType")
    val fileType: Int?,
    @Json(name = "filename")
    val filename: String?,
    @Json(name = "filesize")
    val filesize: Int?,
    @Json(name = "soundtime")
    val soundtime: String?,
    @Json(name = "tid")
    val tid: Long?,
    @Json(name = "tovfid")
    val tovfid: Int?,
)
