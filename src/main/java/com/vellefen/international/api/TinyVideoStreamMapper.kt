/*
 * Unwraps StatusResult.statuses for RxJava map calls, turning a null list into an empty one.
 */
package com.vellefen.international.api

import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.sina.StatusResult
import io.reactivex.functions.Function

internal object TinyVideoStreamMapper : Function<StatusResult, List<Status>> {
    override fun apply(it: StatusResult): List<Status> = it.statuses ?: listOf()
}
