package com.vellefen.international.store

/**
 * What a topic page's list is bound to: which of the page's tabs ([TYPE]) and its container. The
 * album store ([TopicDetailAlbumStore]) keeps what was loaded.
 */
open class TopicDetailBaseStore {

    /**
     * The tabs a topic page's head card lists (channel_list ids): the main page, the posts, the
     * soul page and the album. [bind] points a tab at its container ([containerId]) and the
     * topic's own container ([oriContainerId]) and answers the tab itself.
     */
    enum class TYPE(val id: String) {
        MAIN("main"), FEED("feed"), SOUL("soul"), ALBUM("album");

        var containerId: String = ""
        var oriContainerId: String = ""

        fun bind(containerId: String?, oriContainerId: String?): TYPE {
            this.containerId = containerId.orEmpty()
            this.oriContainerId = oriContainerId.orEmpty()
            return this
        }
    }

    var type: TYPE? = null
        private set

    private var boundContainerId: String = ""

    /** The container the list loads from ("" until bound). */
    val containerId: String
        get() = boundContainerId

    fun bindType(type: TYPE) {
        this.type = type
        boundContainerId = type.containerId
    }
}
