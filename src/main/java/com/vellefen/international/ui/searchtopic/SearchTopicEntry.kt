package com.vellefen.international.ui.searchtopic

/**
 * A row of the topic picker: a topic, or (with [moreTopicEntries]) the row standing for the older
 * recent topics that are not shown yet.
 */
data class SearchTopicEntry(
    val topicEntry: TopicEntry? = null,
    val moreTopicEntries: List<TopicEntry>? = null
)

/** A topic as it goes into a post ([content], "#name#"), with its description when known. */
data class TopicEntry(
    val content: String,
    val desc: String? = null,
    val isHistory: Boolean = false
)
