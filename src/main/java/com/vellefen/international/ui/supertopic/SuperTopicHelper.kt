package com.vellefen.international.ui.supertopic

import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.api.topicDetail
import com.vellefen.international.api.unfollowSuperTopic
import com.vellefen.international.flux.model.CardListResult
import com.vellefen.international.model.WeiboResult
import com.vellefen.international.utility.Res
import com.vellefen.international.manager.UIManager
import com.sina.weibocare.R
import com.weibo.sdk.android.ObserverAdapter

/**
 * Loads a topic page's first card list page for [view] (its head, channels and follow state) and
 * unfollows the topic. A page the server gives without page info is a blocked topic.
 */
class SuperTopicHelper(private val containerId: String, private val view: ISuperTopicView) {

    fun load() {
        topicDetail(containerId, "", 20)
            .compose(applyUIAsync())
            .subscribe(object : ObserverAdapter<CardListResult>() {
                override fun onNext(result: CardListResult) {
                    if (result.pageInfo == null) view.forbiden() else view.loadSuccess(result)
                }

                override fun onError(e: Throwable) {
                    view.loadFail()
                }
            })
    }

    /** Unfollows the topic ([oid] of its page) and reloads the page, so its follow state shows. */
    fun unFollowTopic(oid: String) {
        if (oid.isEmpty()) return
        unfollowSuperTopic(oid)
            .compose(applyUIAsync())
            .subscribe(object : ObserverAdapter<WeiboResult>() {
                override fun onNext(t: WeiboResult) {
                    if (t.result == true) load() else UIManager.showCustomToast(Res.getString(R.string.operation_fail))
                }

                override fun onError(e: Throwable) {
                    UIManager.showCustomToast(Res.getString(R.string.operation_fail))
                }
            })
    }

    companion object {
        /** The setting a topic's own cover picture is kept under. */
        @JvmStatic
        fun getCoverKey(containerId: String): String = "super_topic_cover_$containerId"
    }
}
