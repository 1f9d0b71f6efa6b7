package com.vellefen.international.util

import android.os.Bundle
import com.vellefen.international.flux.Events

/**
 * A view showing a status timeline. It takes the app-wide status events (EventBus delivers them to
 * these onEventMainThread methods once the view registers), lets its presenter change the list, and
 * redraws the rows concerned: by position, or by diffing the whole list when [supportDiffUtil].
 */
interface IStatusOnEvent {

    fun getPresenter(): IStatusPresenter

    /**
     * The page name its rows log under; a like from this page is already shown by the tapped row.
     */
    fun getOpenTab(): String

    fun getActionParams(): Bundle?

    fun getType(): String

    fun notifyItemChanged(index: Int)

    fun notifyItemChanged(index: Int, payload: Bundle?)

    fun notifyItemRemoved(index: Int)

    fun supportDiffUtil(): Boolean = false

    /**
     * Applies a change by diffing; false when this kind of change is left to the positional
     * notify.
     */
    fun notifyByDiffUtil(diffUpdate: DiffUpdate): Boolean = false

    fun onEventMainThread(event: Events.HomeTimelineNeedUpdateLikeEvent) {
        if (event.openTab == getOpenTab()) return
        statusChanged(getPresenter().needUpdateLike(event.statusId, event.like))
    }

    fun onEventMainThread(event: Events.HomeTimelineNeedUpdateFavorEvent) {
        statusChanged(getPresenter().needUpdateFavor(event.statusId, event.favor))
    }

    fun onEventMainThread(event: Events.HomeTimelineNeedUpdateStatusEvent) {
        statusChanged(getPresenter().needUpdateStatus(event.status))
    }

    fun onEventMainThread(event: Events.HomeTimelineNeedDeleteStatusEvent) {
        val index = getPresenter().needDeleteStatus(event.statusId)
        if (index < 0) return
        if (supportDiffUtil() && notifyByDiffUtil(DiffUpdate.ItemRemove)) return
        notifyItemRemoved(index)
    }

    fun onEventMainThread(event: Events.ProfileFollowEvent) {
        getPresenter().needUpdateFollow(event.uid, event.addFollow).forEach { statusChanged(it) }
    }

    /**
     * A post made visible to other people (or hidden, or pinned): the row shows its new state.
     */
    fun onEventMainThread(event: Events.TimelineItemVisibleUpdate) {
        val statuses = getPresenter().getStatusList()
        val index = statuses.indexOf(event.status)
        if (index < 0) return
        statuses[index].visible = event.status.visible
        statusChanged(index)
    }

    private fun statusChanged(index: Int) {
        if (index < 0) return
        if (supportDiffUtil() && notifyByDiffUtil(DiffUpdate.ItemUpdate)) return
        notifyItemChanged(index)
    }
}
