/*
 * Pages through a post's edit history and reports each outcome on the EventBus. load() does
 * nothing while a request is running. Otherwise it asks for the current page, decorates non-empty
 * pages and moves the page counter on. It then posts an event whose type shows a first or later
 * page and ok, empty or error.
 */
package com.vellefen.international.action

import com.vellefen.international.api.applyAsync
import com.vellefen.international.api.editHistory
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.flux.action.AbsTimelineAction
import com.vellefen.international.manager.DecorateStatusImpl
import com.vellefen.international.model.sina.Status
import com.vellefen.international.other.EventKotlin
import com.weibo.sdk.android.ObserverAdapter
import de.greenrobot.event.EventBus
import io.reactivex.Observable

/**
 * The earlier versions of an edited post ([statusId], by [userId]), newest first: each load asks
 * for the next page (the first one is a new list). Told by EditHistoryLoadEvent(this, …).
 */
class EditHistoryAction(private val userId: String?, private val statusId: String?) : AbsTimelineAction() {
    private var page = 1

    /**
     * Cleared on both callbacks, so a second load() is refused only while a request is running;
     * volatile makes each write visible across threads.
     */
    @Volatile
    private var loading = false

    fun load() {
        val id = statusId ?: return
        if (loading) return
        loading = true
        // Only the first page counts as new: load_new_* on page 1, load_more_* afterwards.
        val isNew = page == 1
        editHistory(id, page, COUNT)
            // The rows show the versions' decorated texts, as in the other timelines.
            .flatMap { if (it.isEmpty()) Observable.just(it) else DecorateStatusImpl().rxDecorate(ArrayList(it)) }
            .compose(applyAsync())
            .subscribe(object : ObserverAdapter<List<Status>>() {
                override fun onNext(t: List<Status>) {
                    loading = false
                    // This advances after an empty page too, so the next load asks for the
                    // following page.
                    page += 1
                    post(when {
                        isNew && t.isEmpty() -> Events.LoadEventType.load_new_empty
                        isNew -> Events.LoadEventType.load_new_ok
                        t.isEmpty() -> Events.LoadEventType.load_more_empty
                        else -> Events.LoadEventType.load_more_ok
                    }, t)
                }

                // An error leaves page alone, so the next load asks for the same page again.
                override fun onError(e: Throwable) {
                    loading = false
                    post(if (isNew) Events.LoadEventType.load_new_error else Events.LoadEventType.load_more_error, null)
                }
            })
    }

    /**
     * The event carries this action, so a screen can ignore answers meant for another
     * EditHistoryAction.
     */
    private fun post(type: Events.LoadEventType, data: List<Status>?) {
        EventBus.getDefault().post(EventKotlin.EditHistoryLoadEvent(this, LoadEvent(type, data)))
    }

    companion object {
        const val COUNT = 20
    }
}
