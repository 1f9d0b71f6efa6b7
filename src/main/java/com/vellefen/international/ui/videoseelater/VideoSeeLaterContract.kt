package com.vellefen.international.ui.videoseelater

import com.vellefen.international.flux.Events
import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView

/**
 * The see-later list (VideoSeeLaterFragment): paged, with a select mode for removing some rows and
 * a "clear" for all.
 */
interface VideoSeeLaterContract {
    interface IView : BaseMvpView {
        /** Rows show check boxes and taps check them instead of playing. */
        var selectedMode: Boolean

        /** toggleMode: every row redraws (the select mode changed). */
        fun showData(event: Events.CommonLoadEvent<VideoSeeLaterModel>, toggleMode: Boolean)

        fun removeFail()

        /** The mids of the checked rows (the view's own set). */
        fun getMutableSelected(): HashSet<Long>

        fun changeToSelectMode()
    }

    interface IPresenter : BaseMvpPresenter<IView> {
        fun load(isLoadNew: Boolean)

        /** Shows the rows kept, with the watched positions as they are now. */
        fun refreshCache()

        fun remove(mids: List<Long>)

        fun clear()

        fun getData(): List<VideoSeeLaterModel>
    }
}
