/*
 * Extracts the "status" entry from a response map for RxJava map calls, throwing
 * VellefenRuntimeException with code 101 when it is absent.
 */
package com.vellefen.international.api

import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException
import io.reactivex.functions.Function

internal object TinyVideoDetailMapper : Function<Map<String, Status>, Status> {
    override fun apply(it: Map<String, Status>): Status = it["status"]
            ?: throw VellefenRuntimeException("没有找到视频数据", 101)
}
