package com.vellefen.international.video.display

/**
 * One quality a video is served in: its label (as in the address's "label" parameter), address,
 * description ("高清", "标清", ...) and quality label (such as "720p").
 */
data class VideoSharpness(
        val label: String,
        val url: String,
        val qualityDesc: String,
        val qualityLabel: String?
)
