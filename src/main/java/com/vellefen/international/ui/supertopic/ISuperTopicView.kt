package com.vellefen.international.ui.supertopic

import com.vellefen.international.flux.model.CardListResult

/**
 * The (super) topic page as SuperTopicHelper and its tabs see it (TopicDetailActivity): the
 * topic's first card list page arrived, failed or is blocked; a tab's album strip asks for the
 * whole album.
 */
interface ISuperTopicView {
    fun loadSuccess(result: CardListResult)

    fun loadFail()

    /** The topic is blocked: the server gave no page for it. */
    fun forbiden()

    fun callToAlbumActivity()
}
