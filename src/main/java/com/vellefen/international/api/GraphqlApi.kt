package com.vellefen.international.api

import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException
import com.vellefen.international.utility.MyOkHttp
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

/** The chat's GraphQL endpoint; it shares the chat API's host and its session cookie. */
const val GRAPHQL_URL = "https://api.weibo.com/webim/graphql"

private val graphqlClient: OkHttpClient by lazy { MyOkHttp.generateOkHttpClient(false, true, true) }

/**
 * Runs one GraphQL operation: POST {query, operationName, variables} (variables is the JSON text
 * the caller built). Emits the whole answer ({"data": ...}) on the io scheduler; an HTTP failure
 * ends the stream with the server's error_code and error.
 */
fun graphqlQueryRx(query: String, operationName: String, variables: String): Observable<String> {
    return Observable.fromCallable {
        val body = JSONObject()
        body.put("query", query)
        body.put("operationName", operationName)
        body.put("variables", JSONObject(variables))
        val request = Request.Builder()
            .url(GRAPHQL_URL)
            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
            .build()
        graphqlClient.newCall(request).execute().use { response ->
            val text = response.body()?.string() ?: ""
            if (!response.isSuccessful) {
                val error = runCatching { JSONObject(text) }.getOrNull()
                throw VellefenRuntimeException(error?.optString("error")?.takeIf { it.isNotEmpty() } ?: "HTTP ${response.code()}",
                        error?.optInt("error_code", response.code()) ?: response.code())
            }
            if (text.isEmpty()) throw VellefenRuntimeException("数据为空", VellefenRuntimeException.DATA_OMIT)
            text
        }
    }.subscribeOn(Schedulers.io())
}
