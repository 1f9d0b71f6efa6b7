package com.vellefen.international.manager

import com.vellefen.international.model.vellefen.draft.Draft

/** Sends drafts (posts, reposts, comments) one after another on its own thread. */
interface IDraftUploadManager : IVellefenManager {
    /** The drafts queued or being sent. */
    fun getUploadingDraft(): List<Draft>

    fun start()

    fun stop()

    /** Queues a draft; how it ends is told to its callback. */
    fun uploadDraft(draft: Draft)

    /** A draft's sending ended (sent or failed). */
    fun uploadFinish(draft: Draft)
}
