package com.vellefen.international.activity

import android.content.Intent
import com.google.gson.reflect.TypeToken
import com.vellefen.international.WApplication
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.api.apiRequest
import com.vellefen.international.api.commentAllow
import com.vellefen.international.api.loadComments
import com.vellefen.international.api.loadStatusById
import com.vellefen.international.api.sinaParams
import com.vellefen.international.flux.Events
import com.vellefen.international.manager.DecorateCommentImpl
import com.vellefen.international.manager.DecorateStatusImpl
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.CommentAllow
import com.vellefen.international.model.sina.Comment
import com.vellefen.international.model.sina.CommentResult
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.sina.User
import com.vellefen.international.model.vellefen.Account
import com.vellefen.international.network.MyVellefenCallbackString
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.LogUtil
import com.weibo.sdk.android.ObserverAdapter
import com.weibo.sdk.android.WeiboException
import com.weibo.sdk.android.api.SinaRetrofitAPI
import com.weibo.sdk.android.net.RequestListener
import de.greenrobot.event.EventBus
import io.reactivex.Observable
import org.json.JSONObject
import java.io.IOException

/**
 * The detail page's data: the post (from the intent's "status" JSON or "status_id", then fresh
 * from the server), who may comment with which account, its comments (hot or by time, paged), its
 * reposts (paged) and the users who liked it; plus deleting and favouriting the post. Answers go
 * to the page through [mView]; the post itself arrives as an Events.StatusDetailDataEvent
 * (parseEvent).
 */
class SeaStatusDetailPresenter(intent: Intent, private val mView: SeaStatusDetailContract.SeaStatusDetailView) {

    var cStatus: Status? = intent.getStringExtra("status")?.let { JsonUtil.getInstance().fromJsonSafe(it, Status::class.java) }
    val cStatusId: Long = cStatus?.id ?: intent.getLongExtra("status_id", 0L).takeIf { it != 0L }
    ?: intent.getStringExtra("status_mid")?.toLongOrNull() ?: 0L
    /** The row the post had in the list that opened it (handed back when it is deleted). */
    private val cIndex = intent.getIntExtra("position", -1)
    private val withLongText = intent.getBooleanExtra("is_long_text", false)

    /** The account comments go out from (another one can be picked in the comment box). */
    var cAccount: Account? = if (AccountsStore.isUnlogin()) null else AccountsStore.getCurAccount()
    var cAllowComment = true
    var cAllowPicComment = false
    var comment_privilege = 0

    val cAction = StatusAction()
    val cCommentAction = CommentAction()

    private var statusShown = false
    private val reposts = ArrayList<Status>()
    private var repostPage = 1
    private var repostLoading = false

    /** First load: what the intent brought shows once decorated, then everything comes fresh. */
    fun loadData() {
        cStatus?.let { status ->
            DecorateStatusImpl().rxDecorate(arrayListOf(status)).map { it.first() }
                .compose(applyUIAsync())
                .subscribe({ if (!statusShown) showStatus(it) }, { LogUtil.e(it) })
        }
        if (cStatusId != 0L) {
            cAction.loadStatusById(cStatusId.toString(), withLongText)
        } else {
            mView.setDeleteFail()
        }
        loadCommentAllow()
        cCommentAction.load(true)
        loadReposts(true)
        loadLikes()
    }

    /** Pull to refresh. */
    fun reLoadAllData() {
        cAction.loadStatusById(cStatusId.toString(), withLongText)
        cCommentAction.load(true)
        loadReposts(true)
        loadLikes()
    }

    fun loadCommentMore() {
        cCommentAction.load(false)
    }

    fun loadRepostMore() {
        loadReposts(false)
    }

    /** The comment order picked in the filter: by heat or by time (kept for next time). */
    fun filterComment(filterByHot: Boolean) {
        Setting.getInstance().saveInt("comment_load_type", if (filterByHot) 0 else 1)
        cCommentAction.filterByHot = filterByHot
        cCommentAction.load(true)
        mView.cmtScrollToTop()
    }

    fun loadCommentAllow() {
        commentAllow(cStatusId, cAccount)
            .compose(applyUIAsync())
            .subscribe(object : ObserverAdapter<CommentAllow>() {
                override fun onNext(t: CommentAllow) {
                    cAllowComment = t.allowComment
                    cAllowPicComment = t.picCmtIn
                    comment_privilege = t.commentPrivilege
                }
            })
    }

    // ---- the post ----

    /** The post came (or failed): the first time it builds the page, later it refreshes it. */
    fun parseEvent(event: Events.StatusDetailDataEvent) {
        when (event.type) {
            Events.LoadEventType.load_new_ok, Events.LoadEventType.nofity_only -> {
                val status = event.status ?: return
                if (status.id != cStatusId) return
                cStatus = status
                showStatus(status)
            }
            Events.LoadEventType.load_new_error, Events.LoadEventType.load_new_empty -> {
                // Only a page that has nothing to show gives up.
                if (cStatus == null) mView.setDeleteFail()
            }
            else -> {}
        }
    }

    private fun showStatus(status: Status) {
        if (!statusShown) {
            statusShown = true
            mView.prepareData(status, cStatusId)
            mView.initStatusView(status, false)
        } else {
            mView.initStatusView(status, false)
        }
        mView.initCountTab(status.reposts_count, status.comments_count, status.attitudes_count)
        mView.updateLikeView(status.isLiked)
    }

    fun deleteStatus() {
        SinaRetrofitAPI.getWeiboSinaService().destroyStatus(sinaParams("id" to cStatusId), MyVellefenCallbackString(object : RequestListener {
            override fun onComplete(response: String?) {
                mView.setDeleteSuccess(cIndex, cStatusId)
            }

            override fun onIOException(e: IOException?) {
                mView.setDeleteFail()
            }

            override fun onError(e: WeiboException?) {
                mView.setDeleteFail()
            }
        }))
    }

    /** Favourites the post, or takes it out of the favourites when it is in. */
    fun favoriteStatus() {
        val status = cStatus ?: return
        val adding = !status.isFavorited
        val listener = object : RequestListener {
            override fun onComplete(response: String?) {
                status.isFavorited = adding
                if (adding) mView.favorSuccess() else mView.favorFail()
            }

            override fun onIOException(e: IOException?) {
                LogUtil.e(e)
            }

            override fun onError(e: WeiboException?) {
                LogUtil.e(e)
            }
        }
        val params = sinaParams("id" to cStatusId)
        if (adding) {
            SinaRetrofitAPI.getWeiboSinaService().favoritesCreate(params, MyVellefenCallbackString(listener))
        } else {
            SinaRetrofitAPI.getWeiboSinaService().favoritesDestroy(params, MyVellefenCallbackString(listener))
        }
    }

    // ---- events about the post ----

    /** A comment from the quick box went out (or failed): the comments are fetched again. */
    fun sendingCommentEvent(event: Events.StatusDetailCmtSendEvent) {
        if (event.isSendFail) return
        cStatus?.let {
            it.comments_count += 1
            mView.initCountTab(it.reposts_count, it.comments_count, it.attitudes_count)
        }
        cCommentAction.load(true)
        mView.scrollToComment()
    }

    /** A repost of the post went out: the reposts are fetched again. */
    fun repostSentEvent(event: Events.StatusSendResultEvent) {
        if (event.status?.retweeted_status?.id != cStatusId) return
        cStatus?.let {
            it.reposts_count += 1
            mView.initCountTab(it.reposts_count, it.comments_count, it.attitudes_count)
        }
        loadReposts(true)
    }

    fun refreshEvent(event: Events.StatusDetailRefreshCmtEvent) {
        cCommentAction.load(true)
    }

    /** A comment was liked or unliked somewhere: the row follows. */
    fun updateCmtLike(event: Events.StatusDetailLikeCmtEvent) {
        val comment = cCommentAction.comments.firstOrNull { it.id == event.commentId } ?: return
        if (comment.isLiked == event.like) return
        comment.isLiked = event.like
        comment.like_counts = maxOf(0, comment.like_counts + if (event.like) 1 else -1)
        cCommentAction.show(false)
    }

    fun updateLikeEvent(event: Events.HomeTimelineNeedUpdateLikeEvent) {
        val status = cStatus ?: return
        if (event.statusId != cStatusId || status.isLiked == event.like) return
        status.setLiked(event.like)
        status.attitudes_count = maxOf(0, status.attitudes_count + if (event.like) 1 else -1)
        mView.updateLikeView(event.like)
        mView.initCountTab(status.reposts_count, status.comments_count, status.attitudes_count)
        loadLikes()
    }

    fun updateUserFollowEvent(event: Events.ProfileFollowEvent) {
        val user = cStatus?.user ?: return
        if (user.id == event.uid) user.isFollowing = event.addFollow
    }

    fun translateEvent(event: Events.StatusTranslationEvent) {
        val translated = event.status ?: return
        if (translated.id != cStatusId) return
        cStatus = translated
        mView.setTranslateView(translated)
    }

    // ---- reposts and likes ----

    private fun loadReposts(isNew: Boolean) {
        if (repostLoading || cStatusId == 0L) return
        repostLoading = true
        if (isNew) repostPage = 1
        apiRequest<RepostResult>(RepostResult::class.java) {
            SinaRetrofitAPI.getWeiboSinaService().repostTimeline(
                sinaParams("id" to cStatusId, "page" to repostPage, "count" to WApplication.cNumberPerPage)
            )
        }.flatMap { result ->
            val page = result.reposts ?: ArrayList()
            DecorateStatusImpl().rxDecorate(page).map { result.total_number to it }
        }.compose(applyUIAsync())
            .subscribe({ (total, page) ->
                repostLoading = false
                if (isNew) reposts.clear()
                reposts.addAll(page)
                repostPage++
                val hasMore = page.isNotEmpty() && reposts.size < total
                if (isNew) mView.setRepostData(reposts, hasMore) else {
                    mView.setRepostData(reposts, hasMore)
                    mView.setRepostMore(hasMore)
                }
            }, {
                repostLoading = false
                LogUtil.e(it)
                mView.setRepostMore(false)
            })
    }

    private fun loadLikes() {
        if (cStatusId == 0L) return
        apiRequest<Map<String, Any>>(object : TypeToken<Map<String, Any>>() {}.type) {
            SinaRetrofitAPI.getWeiboSinaService().attitudesShow(
                sinaParams("id" to cStatusId, "count" to WApplication.cNumberPerPage * 5)
            )
        }.map { answer ->
            val users = ArrayList<User>()
            val list = JSONObject(JsonUtil.getInstance().toJson(answer)).optJSONArray("attitudes")
            for (i in 0 until (list?.length() ?: 0)) {
                val user = list!!.optJSONObject(i)?.optJSONObject("user") ?: continue
                JsonUtil.getInstance().fromJsonSafe(user.toString(), User::class.java)?.let { users.add(it) }
            }
            users
        }.compose(applyUIAsync())
            .subscribe({ mView.setLikeData(it) }, { LogUtil.e(it) })
    }

    /** A page of reposts: {reposts: [post…], total_number}. */
    class RepostResult {
        var reposts: ArrayList<Status>? = null
        var total_number = 0
    }

    // ---- the two helpers the page reaches through the presenter ----

    /** Loads the post again (e.g. after it was edited) and posts it as a StatusDetailDataEvent. */
    class StatusAction {
        fun loadStatusById(id: String, withLongText: Boolean) {
            loadStatusById(id, true, withLongText)
                .flatMap { status -> DecorateStatusImpl().rxDecorate(arrayListOf(status)).map { it.first() } }
                .compose(applyUIAsync())
                .subscribe({
                    EventBus.getDefault().post(Events.StatusDetailDataEvent(Events.LoadEventType.load_new_ok, it))
                }, {
                    LogUtil.e(it)
                    EventBus.getDefault().post(Events.StatusDetailDataEvent(Events.LoadEventType.load_new_error, null))
                })
        }
    }

    /**
     * The comments, paged by the server's cursor. In the old mode (a server without the filter)
     * the hot ones come first with a closing line; otherwise a filter header leads and a
     * "load the middle" row can stand between the first pages.
     */
    inner class CommentAction {
        var isOldMode = false
        var filterByHot = Setting.getInstance().loadInt("comment_load_type") != 1
        val comments = ArrayList<Comment>()
        private var maxId = 0L
        private var maxIdType = 0
        private var hasMore = true
        private var loading = false
        private var headerText = ""

        fun load(isNew: Boolean) {
            if (loading || cStatusId == 0L) return
            if (!isNew && !hasMore) {
                mView.setCommentMore(false)
                return
            }
            loading = true
            loadComments(cStatusId, maxId, WApplication.cNumberPerPage, filterByHot, isNew, maxIdType, 0L)
                .flatMap { result: CommentResult ->
                    val page = result.root_comments ?: result.comments ?: ArrayList()
                    DecorateCommentImpl().rxDecorate(page).map { result to it }
                }
                .compose(applyUIAsync())
                .subscribe({ (result, page) ->
                    loading = false
                    if (isNew) comments.clear()
                    val bozhu = cStatus?.user?.id ?: 0L
                    page.forEach { it.bozhuUserId = bozhu }
                    comments.addAll(page.filter { c -> comments.none { it.id == c.id } })
                    maxId = result.max_id
                    maxIdType = result.max_id_type
                    headerText = result.headerText ?: ""
                    hasMore = result.max_id != 0L && page.isNotEmpty()
                    show(isNew)
                }, {
                    loading = false
                    LogUtil.e(it)
                    if (isNew) show(true) else mView.setCommentMore(hasMore)
                })
        }

        /** Loads the comments between the first pages and the rest (the "more in the middle" row). */
        fun loadCenter() {
            load(false)
        }

        fun show(isNew: Boolean) {
            if (isNew) {
                mView.setCommentData(ArrayList(comments), if (filterByHot) 0 else 1, 0, hasMore, headerText)
            } else {
                mView.setCommentData(ArrayList(comments), if (filterByHot) 0 else 1, -1, hasMore, headerText)
                mView.setCommentMore(hasMore)
            }
        }
    }
}
