package com.vellefen.international.util

/** A video the user watched: its post, cover, length as shown and the line under it. */
data class VideoHistory(
    val statusId: String,
    val coverUrl: String?,
    val duration: String,
    val summary: String?,
    val watchedAt: Long = System.currentTimeMillis()
)
