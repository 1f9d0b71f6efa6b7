/*
 * Wraps a Status for display, exposing its view type and its AmazingData when the multi-entry
 * wrapper's type is 103.
 */
package com.vellefen.international.adapter

import com.vellefen.international.model.sina.Status
import com.vellefen.international.ui.amazingcomment.model.AmazingData

class StatusModel(
        val status: Status
) {
    /**
     * Set once in init from the wrapper's entry; it stays null when the status has no
     * multiEntryWrapper.
     */
    var extra: Any? = null

    init {
        status.multiEntryWrapper?.apply {
            extra = this.entry
        }
    }

    fun getViewType(): Int {
        return status.viewType
    }

    fun getAmazingComments(): AmazingData? {
        if (status.multiEntryWrapper?.type == 103
                && extra is AmazingData) {
            return extra as AmazingData
        }
        return null
    }

    companion object {
        const val VIEW_TYPE_AD_VIDEO = 101

    }
}
