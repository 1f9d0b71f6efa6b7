/*
 * Loads a super topic's profile and its paged post feed for the presenter, with the topic kind and
 * an optional album kind read from the bundle and their container ids copied once at construction.
 * doLoadData keeps a sinceId cursor across calls: a refresh clears it, and a later page is skipped
 * when it is empty or "0". When the view's params give no containerId, the id from type is used,
 * and a refresh of a MAIN or FEED topic that has an album kind also fetches the album feed to fill
 * the view's header.
 */
package com.vellefen.international.ui.supertopic

import android.os.Bundle

import com.weibo.sdk.android.ObserverAdapter
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.api.topicDetail
import com.vellefen.international.flux.model.CardListResult
import com.vellefen.international.flux.model.Cards
import com.vellefen.international.flux.model.Channel
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.sina.User
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException
import com.vellefen.international.store.TopicDetailBaseStore.TYPE
import com.vellefen.international.util.openTab
import com.vellefen.international.utility.AccessibilityHelper
import com.vellefen.international.utility.filterCard
import com.vellefen.international.utility.getCardSuperTopicBlogFilter
import com.vellefen.international.utility.getCardSuperTopicGroupFilter

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class SuperTopicAction(
    private val actionParams: Bundle?,
    presenter: SuperTopicContract.IPresenter,
    disposables: CompositeDisposable
) : SuperTopicContract.IAction(presenter, disposables) {

    /**
     * Cursor from the last page's pageInfo; empty or "0" means no more pages.
     */
    private var sinceId = ""
    /**
     * Page size for both the feed and the album request.
     */
    private val count = 20

    private val type = actionParams?.getSerializable("type") as? TYPE
    private val albumType = actionParams?.getSerializable("albumType") as? TYPE
    // The enum's ids are shared by every topic page; a later bind must not change this page's.
    private val oriContainerId = type?.oriContainerId.orEmpty()
    private val typeContainerId = type?.containerId
    private val albumContainerId = albumType?.containerId.orEmpty()


    override fun loadTopicProfile() {
        val oriId = oriContainerId
        // Without an original container id there is no profile to request.
        if (oriId.isEmpty()) return
        topicDetail("${oriId}_-_live", "", 15)
            .map(TopicProfileMapper)
            .compose(applyUIAsync())
            .subscribe(object : ObserverAdapter<User>() {

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Tracked in the shared disposables so clearing them cancels the request.
                    disposables.add(d)
                }

                override fun onNext(t: User) {
                    if (t.id == 0L) return  // 返回的User 是空的
                    presenter.setTopicProfile(t)
                }

                // Errors are dropped; the presenter keeps whatever profile it had.
                override fun onError(e: Throwable) {
                }
            })
    }

    override fun currentOpenTab(): String {
        // Falls back to the default tab of SuperTopicFragment when the view gives none.
        return presenter.view?.openTab ?: openTab(SuperTopicFragment::class.java)
    }

    // type 为 Main(话题), Feed(帖子) 且刷新时, 同时请求相册数据用于头部
    override fun doLoadData(isLoadNew: Boolean): Observable<List<Status>> {

        //判断是否需要加载
        if (isLoadNew) {
            sinceId = ""
        } else {
            if (sinceId.isEmpty() || sinceId == "0") {
                // Emits one empty list without a request, so the caller sees a page with nothing
                // new.
                return Observable.just(ArrayList())
            }
        }


        // 用来判断是否再次请求头部数据信息
        var requestHeader = false
        // An id from the view's params takes priority, and then requestHeader stays false.
        val containerId = (presenter.view?.getActionParams()?.getString("containerId") ?: "").let {
            //没找到就从type中找
            if (it.isEmpty()) {
                // With no id anywhere, the returned Observable completes without emitting any
                // list.
                val typeValue = typeContainerId ?: return Observable.empty<List<Status>>()
                // E.g. a refresh of a MAIN topic with an album kind sets it; loading more, or type
                // HOT-like values other than MAIN and FEED, leave it false.
                requestHeader = isLoadNew && (albumType != null && (type == TYPE.MAIN || type == TYPE.FEED))
                typeValue
            } else {
                it
            }
        }


        var result = topicDetail(containerId, sinceId, count)
        var albumList: List<Cards>? = null
        var albumTotal = 0
        if (requestHeader) {
            if (albumType != null) {
                // The combined stream waits for both requests and passes the feed result on; an
                // album failure fails the whole load.
                result = result.zipWith<CardListResult, CardListResult>(
                    topicDetail(albumContainerId, "", count)
                ) { t1: CardListResult, t2: CardListResult ->
                    // 相册请求的结果只用于头部
                    albumList = t2.cards
                    albumTotal = albumList?.size ?: 0
                    t1
                }
            }
        }
        return result.map {
            // The cursor moves before filtering, so it advances even when this page ends up empty.
            sinceId = it.pageInfo?.since_id?.toString() ?: ""
            val lists = filterCard(it.cards, getCardSuperTopicBlogFilter(type))
            // The header is not updated while TalkBack is on.
            if (requestHeader && type != null && !AccessibilityHelper.isTalkBackEnable()) {
                presenter.view?.updateHeader(albumList, albumTotal, this.parseFilter(it, type))
            }
            if (lists.isEmpty()) {
                // An empty filtered page becomes an error with code 101 for the caller.
                throw VellefenRuntimeException("empty data", 101)
            }
            lists.toMutableList()
        }

    }

    private fun parseFilter(it: CardListResult, type: TYPE?): MutableList<Channel> {
        // Channels come from the group filter regardless of the type argument.
        val lists = filterCard(it.cards, getCardSuperTopicGroupFilter())
        return lists
    }

    override fun doLoadCache(): List<Status>? {
        super.doLoadCache()
        // Always reports no cache, whatever the parent call does.
        return null
    }

}
