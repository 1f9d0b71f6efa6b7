/*
 * Turns Retrofit Response streams into decoded values or VellefenRuntimeException errors, and
 * supplies the interceptor steps, scheduler transformers and Moshi setup they rely on. The direct
 * transformers read the body once as UTF-8 and reject a null body or empty text (code -11). All
 * but applyTransformString then decode it, mapping a null decode to code 101.
 * applyTransformIntlMoshi instead runs a list of interceptors over one shared InterceptorContext
 * and throws from the code and message they leave behind. sinaOmitInterceptor and
 * sinaQuiteInterceptor act only when ctx.sinaErrorResponse is set. The relogin prompt is guarded
 * by WApplication.isReloginDialogShow so that only one dialog shows at a time.
 */
@file:JvmName("RxUtilKt")

package com.vellefen.international.api

import android.text.TextUtils
import com.vellefen.international.activity.SinaLoginMainActivity
import android.content.Intent
import com.lib.weico.WIActions
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.zalsabex.loader.OnSkinDialogShowListener
import com.squareup.moshi.Moshi
import com.weibo.sdk.android.ObserverAdapter
import com.vellefen.international.WApplication
import com.vellefen.international.activity.v4.FileUtil
import com.vellefen.international.manager.UIManager
import com.vellefen.international.model.sina.FailureRequest
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException
import com.vellefen.international.network.MyVellefenCallbackString
import com.vellefen.international.network.SinaResponseInterceptor
import com.vellefen.international.util.BoolAdapter
import com.vellefen.international.util.MyWordCardJsonAdapter
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.StringUtil
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.CompositeException
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.lang.reflect.Type
import retrofit.RetrofitError
import retrofit.client.Header
import retrofit.client.Response

/**
 * Reads the whole body as UTF-8 into ctx.content and returns true only when that text is
 * non-empty. A null body sets only msg and leaves ctx.code untouched. Empty text sets msg and code
 * -11. Any throwable while reading puts its message into msg and returns false.
 */
val bodyInterceptor: (InterceptorContext) -> Boolean = {
    it.step = "body check"
    if (it.response.body == null)  {
        it.msg = WApplication.cContext.getString(R.string.noresponding)
        false
    } else {
        try {
            // Later steps in applyTransformIntlMoshi decode ctx.content rather than the response
            // body.
            it.content = FileUtil.readString(it.response.body.`in`(), FileUtil.UTF_8)
            if (it.content.isNullOrEmpty()) {
                it.msg =
                    WApplication.cContext.getString(R.string.opps_server_busy)
                it.code = -11
                false
            } else {
                true
            }
        } catch (e: Throwable) {
            it.msg = e.message
            false
        }
    }
}

val sinaErrorJsonInterceptor: (InterceptorContext) -> Boolean = fun(it: InterceptorContext): Boolean = sinaErrorJsonInterceptorImpl(it)

/**
 * Default handling of a parsed sina error. It returns false both when ctx has no sinaErrorResponse
 * and when the errno is swallowed via omitError, so callers tell the two apart with ctx.omitted.
 * True means the errno was not recognised and is left for later steps.
 */
val sinaOmitInterceptor: (InterceptorContext) -> Boolean = {
    // sina error 默认的拦截队列
    val sinaErrorResponse = it.sinaErrorResponse
    if (sinaErrorResponse == null) {
        false
    } else {
        it.step = "sina common omit check"
        // Errno 10003 is omitted silently, with no toast or dialog.
        if (sinaErrorResponse.errno == 10003L) {
            it.omitError()
            false
        } else if (arrayOf(-100L, -105L).contains(sinaErrorResponse.errno)) {
            //token失效，弹框提示重新登录
            val errStr = if (sinaErrorResponse.errmsg.contains("帐号验证失败，请重新登录。")) {
                // When errmsg contains this fixed phrase, only that phrase is swapped for the
                // localized relogin text and the rest of the server message is kept. Otherwise the
                // whole message becomes the relogin text.
                sinaErrorResponse.errmsg.replace(
                    "帐号验证失败，请重新登录。",
                    WApplication.cContext.getString(R.string.auth_fail_relogin)
                )
            } else {
                WApplication.cContext.getString(R.string.auth_fail_relogin)
            }
            // Only the caller that wins claimReloginDialog shows a dialog. Every caller still
            // omits the error, so several -100/-105 responses arriving together produce a single
            // prompt.
            if (claimReloginDialog()) {
                // The interceptor may run on whatever thread the request's map stage runs on, such
                // as Schedulers.io under applyAsync. This hop moves the dialog onto the main
                // thread.
                Observable.just(errStr).compose(applyUIAsync())
                    .subscribe(object : ObserverAdapter<String>() {
                        override fun onNext(msg: String) {
                            // The dialog attaches to the current top activity. Whichever way it
                            // closes, the dismiss listener clears isReloginDialogShow so a later
                            // expired session can prompt again.
                            EasyDialog.Builder(
                                UIManager.getInstance().theTopActivity()
                            )
                                .content(msg)
                                .positiveText(R.string.log_in_to_proceed)
                                .negativeText(R.string.not_now)
                                .onPositive { _, _ ->
                                    WIActions.startActivityWithAction(
                                        Intent(
                                            WApplication.cContext,
                                            SinaLoginMainActivity::class.java
                                        )
                                    )
                                }
                                .showListener(OnSkinDialogShowListener())
                                .dismissListener { dialog ->
                                    WApplication.isReloginDialogShow = false
                                    dialog.dismiss()
                                }.show()
                        }

                        override fun onError(e: Throwable) {
                            // Clears the claim when the stream errors, so the flag is not left set
                            // with no dialog on screen.
                            WApplication.isReloginDialogShow = false
                        }
                    })
            }
            it.omitError()
            false
        } else if (arrayOf(
                10008L,
                1999992L,
                26001L,
                10002L
            ).contains(sinaErrorResponse.errno)
        ) {
            // These errnos are swallowed as well, without any prompt.
            it.omitError()
            false
        } else {
            when (sinaErrorResponse.errno) {
            }
            // Any other errno counts as not omitted.
            true
        }
    }
}

/**
 * Test-and-set of WApplication.isReloginDialogShow under a lock on the WApplication class. It
 * returns true and sets the flag only when the flag was clear, so exactly one caller gets true
 * until the dismiss or error path clears it.
 */
private fun claimReloginDialog(): Boolean = synchronized(WApplication::class.java) {
    if (WApplication.isReloginDialogShow) {
        false
    } else {
        WApplication.isReloginDialogShow = true
        true
    }
}

/**
 * Catch-all for a sina error. Unless ctx.quite is set, it toasts a fixed non-user text for errno
 * 20003 and the server errmsg otherwise. It then always marks the error omitted and sets code 101
 * with an empty msg. With no sinaErrorResponse it changes nothing and returns false.
 */
val sinaQuiteInterceptor: (InterceptorContext) -> Boolean = {
    val sinaErrorResponse = it.sinaErrorResponse
    if (sinaErrorResponse == null) {
        false
    } else {
        it.step = "sina not quite check"
        if (!it.quite) {
            if (sinaErrorResponse.errno == 20003L) {
                //非用户
                UIManager.showSystemToast(R.string.non_user)
            } else {
                UIManager.showSystemToast(sinaErrorResponse.errmsg)
            }
        }

        it.omitError()
        it.code = 101
        it.msg = ""
        true
    }
}

val sinaEndInterceptor: (InterceptorContext) -> Boolean = fun(it: InterceptorContext): Boolean = sinaEndInterceptorImpl(it)

/**
 * Finds the VellefenRuntimeException behind an Rx error: the throwable itself, else the first one
 * found directly inside a CompositeException, else null. Nested composites are not searched.
 */
fun getVellefenRuntimeException(e: Throwable): VellefenRuntimeException? {
    return if (e is VellefenRuntimeException) {
        e
    } else if (e is CompositeException) {
        // Returns the first VellefenRuntimeException found inside a CompositeException, such as one
        // thrown from doOnError in applyTransformSina.
        e.exceptions.firstOrNull { item: Throwable? -> item is VellefenRuntimeException } as VellefenRuntimeException?
    } else {
        null
    }
}

 /**
  * The decode target is the passed type, read with JsonUtil.fromJsonSafe. A null result becomes
  * VellefenRuntimeException("", 101).
  */
 inline fun <reified Downstream> applyTransformIntl(
    type: Type,
    noinline contentHook: ((String) -> Unit)? = null
): ObservableTransformer<Response, Downstream> {
    return ObservableTransformer map@{ upstream ->
        upstream.map {
            if (it.body == null) {
                throw VellefenRuntimeException(WApplication.cContext.getString(R.string.noresponding))
            }
            val content = FileUtil.readString(it.body.`in`(), FileUtil.UTF_8)
            if (TextUtils.isEmpty(content)) {
                val ex = VellefenRuntimeException(
                    WApplication.cContext.getString(R.string.opps_server_busy),
                    -11
                )
                throw ex
            }
            // The hook runs before decoding, so it receives the text even when the decode below
            // then fails with code 101.
            contentHook?.invoke(content)
            val data: Downstream =
                JsonUtil.getInstance().fromJsonSafe(content, type)
                    ?: throw VellefenRuntimeException("", 101)
            data
        }
    }
}

/**
 * Runs each interceptor in order on one InterceptorContext per response and ignores their Boolean
 * results, so every step runs even after an earlier one fails.
 */
fun <Downstream> applyTransformIntlMoshi(
    type: Type,
    interceptors: List<(InterceptorContext) -> Boolean> = listOf(
        responseVerifyInterceptor(),
        bodyInterceptor
    )
): ObservableTransformer<Response, Downstream> {
    return ObservableTransformer map@{ upstream ->
        upstream.map {
            val ctx = InterceptorContext(response = it, step = "init", quite = false)
            // Trace with the default list. For a present but empty body, responseVerifyInterceptor
            // sets msg to the noresponding text, then bodyInterceptor overwrites it with the busy
            // text and code -11, so (busy, -11) is thrown. For a null body both steps set only
            // msg, code stays 0, and the missing content throws (noresponding, 0).
            interceptors.forEach{
                it.invoke(ctx)
            }
            // A ctx.code still at 0 after the chain is treated as success and the stored content
            // is decoded, and a missing content throws ctx.msg instead. Any other code becomes a
            // VellefenRuntimeException carrying ctx.msg and that
            // code, such as -11 for an empty body or 101 from sinaQuiteInterceptor.
            if (ctx.code == 0L) {
                // Moshi yields null for a JSON literal null, and that case is mapped to code 101.
                val data: Downstream =
                    provideMoshi().adapter<Downstream>(type).fromJson(
                        ctx.content ?: throw VellefenRuntimeException(ctx.msg, ctx.code.toInt())
                    )
                        ?: throw VellefenRuntimeException("", 101)
                data
            } else {
                throw VellefenRuntimeException(ctx.msg, ctx.code.toInt())
            }
        }
    }
}

 /**
  * Uses the same body checks and hook order as applyTransformIntl, but decodes through a freshly
  * built Moshi adapter for type.
  */
 inline fun <reified Downstream> applyTransformMoshi(
    type: Type,
    noinline contentHook: ((String) -> Unit)? = null
): ObservableTransformer<Response, Downstream> {
    return ObservableTransformer map@{ upstream ->
        upstream.map {
            if (it.body == null) {
                throw VellefenRuntimeException(WApplication.cContext.getString(R.string.noresponding))
            }
            val content = FileUtil.readString(it.body.`in`(), FileUtil.UTF_8)
            if (TextUtils.isEmpty(content)) {
                val ex = VellefenRuntimeException(
                    WApplication.cContext.getString(R.string.opps_server_busy),
                    -11
                )
                throw ex
            }
            contentHook?.invoke(content)
            val data: Downstream =
                provideMoshi().adapter<Downstream>(type).fromJson(content)
                    ?: throw VellefenRuntimeException("", 101)
            data
        }
    }
}

/**
 * Applies only the body checks and returns the raw UTF-8 text. Nothing is decoded, so no code 101
 * arises here.
 */
fun applyTransformString(
    contentHook: ((String) -> Unit)? = null
): ObservableTransformer<Response, String> {
    return ObservableTransformer map@{ upstream ->
        upstream.map {
            if (it.body == null) {
                throw VellefenRuntimeException(WApplication.cContext.getString(R.string.noresponding))
            }
            val content = FileUtil.readString(it.body.`in`(), FileUtil.UTF_8)
            if (TextUtils.isEmpty(content)) {
                val ex = VellefenRuntimeException(
                    WApplication.cContext.getString(R.string.opps_server_busy),
                    -11
                )
                throw ex
            }
            contentHook?.invoke(content)
            content
        }
    }
}

/**
 * After the usual body checks, MyVellefenCallbackString.check judges the text with an interceptor.
 * That interceptor first offers the error to the caller's sinaResponseInterceptor and otherwise
 * runs the default queue. A false result from check throws code 101; otherwise the text is decoded
 * with JsonUtil.
 */
inline fun <reified Downstream> applyTransformSina(
    type: Type, quite: Boolean = false,
    sinaResponseInterceptor: SinaResponseInterceptor? = null
): ObservableTransformer<Response, Downstream> {
    return ObservableTransformer map@{ upstream ->
        upstream.map {
            if (it.body == null) {
                throw VellefenRuntimeException(WApplication.cContext.getString(R.string.noresponding))
            }
            val content = FileUtil.readString(it.body.`in`(), FileUtil.UTF_8)
            if (TextUtils.isEmpty(content)) {
                val ex = VellefenRuntimeException(
                    WApplication.cContext.getString(R.string.opps_server_busy),
                    -11
                )
                throw ex
            }
            // The wrapper reports an error as handled when the caller's sinaResponseInterceptor
            // resumes it or the default queue omits it; either way it ends in code 101.
            if (!MyVellefenCallbackString.check(content, quite, SinaResponseInterceptor { it1 ->
                    if (sinaResponseInterceptor?.resume(it1) != true) {
                        val url = it.url
                        val headers: String = it.headers.toString()
                        val errmsg = it1.errmsg
                        // The default sina queue: an expired session (-100/-105) asks to log in again,
                        // the errnos it omits stay silent.
                        val ctx = InterceptorContext(it, "init", quite).also { c -> c.content = content }
                        // Because of short-circuiting, sinaOmitInterceptor, and with it any
                        // relogin dialog, runs only when sinaErrorJsonInterceptor returns true.
                        // Since sinaOmitInterceptor returns false both for no error and for an
                        // omitted one, ctx.omitted makes this true only for an omitted errno; an
                        // unrecognised errno yields false.
                        sinaErrorJsonInterceptor(ctx) && !sinaOmitInterceptor(ctx) && ctx.omitted
                    } else {
                        // A caller interceptor that resumes the error skips the default queue
                        // entirely, so no dialog is shown and nothing is omitted.
                        true
                    }
                })
            ) {
                throw VellefenRuntimeException("", 101)
            }
            val data: Downstream = JsonUtil.getInstance()
                .fromJsonSafe(content, type)
                ?: throw VellefenRuntimeException("", 101)
            data
        }.doOnError { e: Throwable ->
            // 403/400 时解析错误码，授权失效则提示并跳转登录页
            if (e is RetrofitError && !StringUtil.isEmpty(e.message)) {
                // Errors that are not RetrofitError, or whose message lacks these two status
                // texts, pass through untouched.
                if (e.message!!.contains("403 Forbidden") || e.message!!.contains("400 Bad Request")) {
                    // An IOException while reading the error body is swallowed, and the
                    // RetrofitError then continues without the extra exception.
                    try {
                        var failure: FailureRequest? = null
                            if (e.response != null) {
                                // When the error carries no response body nothing is thrown, so
                                // the RetrofitError reaches subscribers alone.
                                if (e.response != null && e.response.body != null) {
                                    val content =
                                        FileUtil.readString(e.response.body.`in`(), FileUtil.UTF_8)
                                    failure = JsonUtil.getInstance().fromJsonSafe(
                                        content,
                                        FailureRequest::class.java
                                    )
                                    // An error_code of 0 or below, or a body that does not parse,
                                    // skips the relogin prompt but still throws below with code
                                    // -2. An unparsed body gives an empty message.
                                    if (failure != null && failure.error_code > 0) {
                                        when (failure.error_code) {
                                            // Each listed error_code toasts the relogin text and
                                            // opens the login screen directly, without the shared
                                            // dialog flag used by sinaOmitInterceptor.
                                            21314, 21315, 21316, 21317, 21318, 21319, 21320, 21321, 21322, 21323, 21324,
                                            21301, 21326, 21327, 21332, 10006 -> {
                                                UIManager.showSystemToast(
                                                    WApplication.cContext.getString(
                                                        R.string.auth_fail_relogin
                                                    )
                                                )
                                                WIActions.startActivityWithAction(
                                                    Intent(
                                                        WApplication.cContext,
                                                        SinaLoginMainActivity::class.java
                                                    )
                                                )
                                            }
                                        }
                                    }
                                    // An exception thrown inside doOnError does not replace the
                                    // RetrofitError. RxJava delivers both downstream in a
                                    // CompositeException, which getVellefenRuntimeException unwraps.
                                    // Code -2 marks this 403/400 path.
                                    throw VellefenRuntimeException(
                                        if (failure != null)
                                            failure.error
                                        else "", -2
                                    )
                                }
                            }
                    } catch (ex: IOException) {
                    }
                }
            }
        }
    }
}

/**
 * Subscription, and so the request plus any stages composed before this one, runs on the io
 * scheduler. Results are delivered on the Android main thread.
 */
fun <Upstream> applyAsync(): ObservableTransformer<Upstream, Upstream> {
    return ObservableTransformer<Upstream, Upstream> { upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
}

fun <Upstream> applyUIAsync(): ObservableTransformer<Upstream, Upstream> {
    // Puts both subscription and delivery on the Android main thread, so emission moves there even
    // when subscribe is called from a worker thread.
    return ObservableTransformer<Upstream, Upstream> { upstream -> upstream.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()) }
}

/**
 * Builds a new Moshi on every call, with BoolAdapter and MyWordCardJsonAdapter taking precedence
 * over the built-in adapters. Each decode in applyTransformMoshi and applyTransformIntlMoshi
 * therefore creates its adapter afresh.
 */
fun provideMoshi(): Moshi {
    return Moshi.Builder()
        .add(BoolAdapter())
        .add(MyWordCardJsonAdapter())
        .build()
}

/**
 * response的基本校验
 */
fun responseVerifyInterceptor(callback: ((Int, List<Header?>) -> Unit)? = null): (InterceptorContext) -> Boolean {
    // Supplies the first step of the default applyTransformIntlMoshi chain.
    return {
        it.step = "response verify"
        val status: Int = it.response.status
        val headers = it.response.headers
        val bodySize: Long = if (it.response.body == null) 0 else it.response.body.length()
        // The callback receives the status and headers before the body check, so it is called even
        // for responses that then fail.
        callback?.invoke(status, headers)
        // A null or zero-length body sets the noresponding msg but, like bodyInterceptor, leaves
        // ctx.code alone.
        if (it.response.body == null || bodySize == 0L) {
            it.msg = WApplication.cContext.getString(R.string.noresponding)
            false
        } else {
            true
        }
    }
}

/**
 * 调整为不再在流程中中断，而是移除了sinaQuiteInterceptor，使得异常code能够最终抛出来到error分支进行处理
 */
@Deprecated("调整为不再在流程中中断，而是移除了sinaQuiteInterceptor，使得异常code能够最终抛出来到error分支进行处理")
fun buildSinaFavorInterceptor(callback: (Long) -> Boolean): ((InterceptorContext) -> Boolean) {
    // The callback decides per errno. True omits the error and returns false; false leaves it for
    // later steps and returns true. Without a sinaErrorResponse nothing is changed.
    return fun(it: InterceptorContext): Boolean {
        val sinaErrorResponse = it.sinaErrorResponse
        if (sinaErrorResponse == null) {
            return false
        }
        it.step = "sina favor check"
        val isOmit = callback.invoke(sinaErrorResponse.errno)
        return if (isOmit) {
            it.omitError()
            false
        } else {
            true
        }
    }
}
