package com.vellefen.international.ui.scanhistory

import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView
import com.vellefen.international.util.VideoHistory

/**
 * Browsing history: the footprints the server keeps for the user, the videos watched on this
 * device (header), and whether recording is switched off.
 */
interface ScanHistoryContract {
    interface IView : BaseMvpView {
        /** The watched videos changed. */
        fun showHeader()

        /** The footprints changed. */
        fun showFootPrint()

        /** Recording was switched on or off. */
        fun updateForbidden()
    }

    interface IPresenter : BaseMvpPresenter<IView> {
        fun getFootPrints(): List<FootPrint>

        fun getVideoHistory(): List<VideoHistory>

        fun isForbidden(): Boolean

        /** Stops (true) or resumes (false) recording footprints. */
        fun forbidden(forbid: Boolean)

        /** Removes one footprint by its id, or all with id "-1". */
        fun remove(id: String, footPrint: FootPrint?)

        fun removeVideoHistory()
    }
}
