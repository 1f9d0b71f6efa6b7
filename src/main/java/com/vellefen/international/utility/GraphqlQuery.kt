package com.vellefen.international.utility

import com.vellefen.international.api.graphqlQueryRx
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Runs one GraphQL operation in the background and hands the answer to callback on the main
 * thread: (answer, null) on success, (null, error) on failure.
 */
fun graphqlQuery(query: String, operationName: String, variables: String, callback: (String?, Throwable?) -> Unit) {
    graphqlQueryRx(query, operationName, variables)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ callback(it, null) }, { callback(null, it) })
}
