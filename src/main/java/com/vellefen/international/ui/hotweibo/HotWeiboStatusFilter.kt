/*
 * Maps a status result to a list for an RxJava Function step: calls markUVEAd with the "hot"
 * label, rejects empty results, then drops statuses whose isWeiboUVEAd is true.
 */
package com.vellefen.international.ui.hotweibo

import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.sina.StatusResult
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException
import com.vellefen.international.utility.isWeiboUVEAd
import com.vellefen.international.utility.markUVEAd
import io.reactivex.functions.Function

internal object HotWeiboStatusFilter : Function<StatusResult, ArrayList<Status>> {
    override fun apply(result: StatusResult): ArrayList<Status> {
        // Mark ad.
        markUVEAd(result, "hot")

        val originStatuses = result.statuses
        // Throwing here makes an RxJava map emit onError with code 101 instead of an empty list.
        if (originStatuses.isEmpty()) throw VellefenRuntimeException("empty data", 101)
        // filterNot returns a List, so it is copied into ArrayList; a result of only ads passes
        // the empty check yet yields an empty list.
        return ArrayList(originStatuses.filterNot { it.isWeiboUVEAd })
    }

}
