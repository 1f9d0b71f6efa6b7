package com.vellefen.international.activity

import com.qihuan.core.EasyButton
import com.qihuan.core.EasyDialog
import com.vellefen.international.manager.DataCache.DataCache
import com.vellefen.international.model.vellefen.draft.Draft

/**
 * Shows the drafts read off the main thread (newest first) on the drafts screen, and greys the
 * "clear" button when there are none.
 */
class DraftListRunnable(private val activity: SeaDraftsActivity, private val drafts: List<Draft>?) : Runnable {
    override fun run() {
        if (activity.isFinishing) return
        val list = drafts.orEmpty().sortedByDescending { it.createTime }
        activity.mAdapter.setItem(list)
        activity.changeCleanMenuState(list.isEmpty())
    }
}

/** "Clear all drafts" confirmed: every stored draft is deleted and the list emptied. */
class CleanDraftsCallback(private val activity: SeaDraftsActivity) : EasyDialog.SingleButtonCallback {
    override fun onClick(dialog: EasyDialog?, which: EasyButton.EasyButtonType?) {
        for (wrapper in activity.mAdapter.allData.toList()) {
            DataCache.deleteDraft(wrapper.draft)
        }
        activity.mAdapter.clear()
        activity.changeCleanMenuState(true)
    }
}
