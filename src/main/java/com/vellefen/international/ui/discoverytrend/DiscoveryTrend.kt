package com.vellefen.international.ui.discoverytrend

import com.vellefen.international.model.sina.Status

/**
 * The trends page as the server hands it out (/portal.php?ct=feed&a=trends): a headline (title,
 * description, picture and the scheme it opens) and one page of trending statuses.
 */
data class DiscoveryTrend(
    val title: String? = null,
    val desc: String? = null,
    val pic: String? = null,
    val scheme: String? = null,
    val statuses: List<Status>? = null
)
