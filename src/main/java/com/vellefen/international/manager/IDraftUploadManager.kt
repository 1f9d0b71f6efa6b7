package com.vellefen.international.manager

import com.vellefen.international.model.vellefen.draft.Draft

/**
 * Sends the drafts (posts, reposts, comments) one after another on its own thread; each draft's
 * callback hears how its upload ended and then calls [uploadFinish].
 */
interface IDraftUploadManager : IVellefenManager {
    /** The drafts queued or being sent. */
    fun getUploadingDraft(): List<Draft>

    fun start()

    fun stop()

    fun uploadDraft(draft: Draft)

    fun uploadFinish(draft: Draft)
}
