package com.vellefen.international.ui.videoblacklight

import android.view.View
import com.vellefen.international.data.VideoModalOTO
import com.vellefen.international.flux.Events
import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView

/**
 * The dark full-width video stream (VideoBlackLightActivity): the video it was opened with first,
 * then the videos that follow it, page by page.
 */
interface VideoBlackLightContract {
    interface IView : BaseMvpView {
        fun showData(event: Events.CommonLoadEvent<VideoModalOTO>)

        fun showMessage(message: String)

        /** The stream's name in the usage log. */
        fun getType(): String

        fun getOpenTab(): String?

        /** A page of loadMoreSize videos was appended at startPos. */
        fun loadAdIfNeed(startPos: Int, loadMoreSize: Int)

        /** A row's cover was tapped: scroll it under the toolbar. */
        fun onClickThumbStart(view: View)

        fun stopCurrentVideo(videoId: String?)
    }

    interface IPresenter : BaseMvpPresenter<IView> {
        /** The videos shown, the adapter's own list. */
        val datas: MutableList<VideoModalOTO>

        /** The video the screen was opened with, shown before the stream. */
        fun insertFirst(videoModalOTO: VideoModalOTO)

        fun load(isLoadNew: Boolean)

        fun needUpdateLike(statusId: Long, like: Boolean)
    }
}
