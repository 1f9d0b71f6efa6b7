package com.vellefen.international.api

import com.vellefen.international.model.vellefen.SinaErrorResponse
import com.vellefen.international.network.MyVellefenCallbackString
import retrofit.client.Response

/**
 * What the interceptor chain of [applyTransformIntlMoshi] knows about one answer: the answer, the
 * step reached, its body text, the API refusal it carries, and the outcome (code 0: decode the
 * body; any other code ends in a VellefenRuntimeException with [msg] and that code).
 */
class InterceptorContext(
    val response: Response,
    var step: String,
    var quite: Boolean
) {
    var content: String? = null
    var sinaErrorResponse: SinaErrorResponse? = null
    var code: Long = 0L
    var msg: String? = null

    /** True once a step has dealt with the refusal (shown it, or decided to ignore it). */
    var omitted: Boolean = false
        private set

    /**
     * The refusal is dealt with: the answer ends as "no data, already handled"
     * ([com.vellefen.international.model.vellefen.draft.VellefenRuntimeException.DATA_OMIT]).
     */
    fun omitError() {
        omitted = true
        code = 101L
        msg = ""
    }
}

/**
 * Reads an API refusal ({"errno": non-zero, "errmsg": ...}) out of the body: it becomes the
 * outcome (code errno, its message) until a later step deals with it. True when there is one.
 */
fun sinaErrorJsonInterceptorImpl(ctx: InterceptorContext): Boolean {
    ctx.step = "sina error json"
    val error = MyVellefenCallbackString.parseError(ctx.content) ?: return false
    ctx.sinaErrorResponse = error
    ctx.code = error.errno
    ctx.msg = error.errmsg
    return true
}

/**
 * Last step: a refusal nobody dealt with keeps its errno as the outcome; one that was dealt with
 * stays "already handled". True when the answer goes on as data.
 */
fun sinaEndInterceptorImpl(ctx: InterceptorContext): Boolean {
    ctx.step = "sina end"
    val error = ctx.sinaErrorResponse ?: return ctx.code == 0L
    if (!ctx.omitted) {
        ctx.code = error.errno
        ctx.msg = error.errmsg
    }
    return false
}
