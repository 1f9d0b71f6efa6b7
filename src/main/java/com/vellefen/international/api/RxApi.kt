@file:JvmName("RxApiKt")

package com.vellefen.international.api

import com.vellefen.international.utility.Utils
import com.vellefen.international.model.sina.StatusTranslation
import com.vellefen.international.flux.model.VellefenEntry
import com.vellefen.international.data.WordModel
import com.vellefen.international.data.WordEntry
import com.vellefen.international.ui.amazingcomment.model.AmazingComment
import com.google.gson.reflect.TypeToken
import com.sina.weibocare.R
import com.vellefen.international.WApplication
import com.vellefen.international.manager.UIManager
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.CommentAllow
import com.vellefen.international.model.ItemGroup
import com.vellefen.international.model.SignSuperTopicResult
import com.vellefen.international.model.VideoBatchItem
import com.vellefen.international.model.WeiboResult
import com.vellefen.international.model.sina.Comment
import com.vellefen.international.model.sina.CommentResult
import com.vellefen.international.model.sina.DirectMessage
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.sina.StatusResult
import com.vellefen.international.model.sina.User
import com.vellefen.international.model.vellefen.Account
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException
import com.vellefen.international.flux.model.CardListResult
import com.vellefen.international.network.MyVellefenCallbackString
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.LogUtil
import com.weibo.sdk.android.api.SinaRetrofitAPI
import com.weibo.sdk.android.api.VellefenCallbackString
import com.weibo.sdk.android.api.VellefenRetrofitAPI
import com.weibo.sdk.android.api.WeiboAPI
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit.client.Response
import retrofit.mime.TypedFile
import java.io.File
import java.lang.reflect.Type

/*
 * The app's API calls as Rx streams. Each call runs on the io scheduler (callers may still
 * compose applyUIAsync/applyAsync for delivery), reads the answer as JSON, and fails with a
 * VellefenRuntimeException carrying the server's errno and message when the answer is a refusal
 * (-11 for an empty answer, 101 for one that does not parse).
 */

/** The body of an answer, checked: empty or an API refusal ends in a VellefenRuntimeException. */
internal fun checkedContent(response: Response): String {
    val content = VellefenCallbackString.bodyString(response)
    if (content.isBlank()) {
        throw VellefenRuntimeException(WApplication.cContext.getString(R.string.opps_server_busy), -11)
    }
    MyVellefenCallbackString.parseError(content)?.let {
        throw VellefenRuntimeException(it.errmsg ?: "", it.errno.toInt())
    }
    return content
}

/** Runs one call off the main thread and reads its answer as [type]. */
internal fun <T> apiRequest(type: Type, call: () -> Response): Observable<T> =
    Observable.fromCallable<T> {
        JsonUtil.getInstance().fromJsonSafe<T>(checkedContent(call()), type)
            ?: throw VellefenRuntimeException("", 101)
    }.subscribeOn(Schedulers.io())

/** The API session parameters plus [extra]. */
internal fun sinaParams(vararg extra: Pair<String, Any?>): HashMap<String, Any> {
    val map = HashMap<String, Any>()
    WeiboAPI.appendAuthSina(map)
    for ((k, v) in extra) if (v != null) map[k] = v
    return map
}

/** The portal (weibointl) parameters: the API session under weibo_* names, plus [extra]. */
internal fun portalParams(vararg extra: Pair<String, Any?>): HashMap<String, Any> {
    val map = HashMap<String, Any>()
    val account = if (AccountsStore.isUnlogin()) null else AccountsStore.getCurAccount()
    account?.gsid?.let { map["weibo_gsid"] = it }
    account?.sValue?.let { map["weibo_s"] = it }
    map["weibo_c"] = "bigword"
    map["uid"] = AccountsStore.getCurUserId()
    for ((k, v) in extra) if (v != null) map[k] = v
    return map
}

/** Sends one log record (act + its fields as JSON) to the log service; failures are only logged. */
internal fun sendLog(act: String, fields: Map<String, Any?>) {
    Observable.fromCallable {
        val ext = JSONObject()
        for ((k, v) in fields) ext.put(k, v?.toString() ?: JSONObject.NULL)
        val record = JSONObject().put("act", act).put("time", System.currentTimeMillis() / 1000)
            .put("uid", AccountsStore.getCurUserId()).put("ext", ext)
        val params = portalParams("act" to act)
        params["logs"] = "[$record]"
        checkedContent(VellefenRetrofitAPI.getInternationalLogService().uploadLogMsg(params))
    }.subscribeOn(Schedulers.io())
        .subscribe({}, { LogUtil.e(it) })
}

/** Records an error case (e.g. a failed web sign-in) with its parameters in the usage log. */
fun logErrorJson(tag: String, params: Map<String, Any?>?, msg: String?) {
    val fields = HashMap<String, Any?>()
    params?.let { fields.putAll(it) }
    fields["tag"] = tag
    fields["msg"] = msg
    sendLog("error_json", fields)
}

/** A user by id (or screen name when the id is 0). */
fun loadUserInfo(uid: Long, screenName: String?): Observable<User> {
    val params = sinaParams()
    // The session's own uid goes with the auth parameters; a look-up by name sends the name alone.
    if (uid != 0L) params["uid"] = uid else if (!screenName.isNullOrEmpty()) {
        params.remove("uid")
        params["screen_name"] = screenName
    }
    return apiRequest<User>(User::class.java) { SinaRetrofitAPI.getWeiboSinaService().userShow(params) }
        .map { it.init() }
}

/** Likes or unlikes a comment; emits true when the server took it. */
fun likeComment(like: Boolean, commentId: String?): Observable<Boolean> {
    val params = sinaParams("id" to commentId)
    return apiRequest<WeiboResult>(WeiboResult::class.java) {
        if (like) SinaRetrofitAPI.getWeiboSinaService().likeComment(params)
        else SinaRetrofitAPI.getWeiboSinaService().unlikeComment(params)
    }.map { it.isOk }
}

/** Reports a direct message as abuse; tells the user when the report went in. */
fun reportDirectMessage(msg: DirectMessage) {
    val params = sinaParams("type" to "dm", "id" to msg.id, "uid" to msg.sender_id)
    apiRequest<WeiboResult>(WeiboResult::class.java) { SinaRetrofitAPI.getWeiboSinaService().report(params) }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ if (it.isOk) UIManager.showSystemToast(R.string.report_share) },
            { UIManager.showSystemToast(it.message ?: "") })
}

/** The playable versions of one video, delivered on the main thread. */
fun getVideoSharpness(videoId: String): Observable<VideoBatchItem> =
    batchGetVideo(listOf(videoId))
        .map { it[videoId] ?: throw VellefenRuntimeException("", 101) }
        .observeOn(AndroidSchedulers.mainThread())

/** The playable versions of several videos, by video id. */
fun batchGetVideo(videoIds: List<String>): Observable<Map<String, VideoBatchItem>> {
    val params = sinaParams("ids" to videoIds.joinToString(","))
    return apiRequest(object : TypeToken<Map<String, VideoBatchItem>>() {}.type) {
        SinaRetrofitAPI.getWeiboSinaService().videoBatch(params)
    }
}

/** One post; [isDetail] marks it for the detail page (long text decorated in full). */
@JvmOverloads
fun loadStatusById(id: String, isDetail: Boolean = false, withLongText: Boolean = false): Observable<Status> {
    val params = sinaParams("id" to id, "isGetLongText" to if (withLongText) 1 else 0)
    return apiRequest<Status>(Status::class.java) { SinaRetrofitAPI.getWeiboSinaService().showStatus(params) }
        .map {
            it.isDetailStatus = isDetail
            it
        }
}

/**
 * A page of a post's comments: by heat ([hot]) or by time, from [maxId] ([maxIdType] as the
 * server gave it; 0 for the first page), or the floor of root comment [rootId] when it is not 0.
 */
fun loadComments(
    statusId: Long, maxId: Long, count: Int, hot: Boolean, isLoadNew: Boolean, maxIdType: Int, rootId: Long
): Observable<CommentResult> {
    val params = sinaParams(
        "id" to statusId, "count" to count, "flow" to if (hot) 0 else 1,
        "max_id" to if (isLoadNew) 0L else maxId, "max_id_type" to if (isLoadNew) 0 else maxIdType
    )
    if (rootId != 0L) params["root_id"] = rootId
    return apiRequest(CommentResult::class.java) { SinaRetrofitAPI.getWeiboSinaService().buildComments(params) }
}

/** Who may comment on a post, for the given account (the current one when null). */
fun commentAllow(statusId: Long, account: Account?): Observable<CommentAllow> {
    val params = HashMap<String, Any>()
    WeiboAPI.updateAccount(params, account ?: if (AccountsStore.isUnlogin()) null else AccountsStore.getCurAccount())
    params["id"] = statusId
    return apiRequest(CommentAllow::class.java) { SinaRetrofitAPI.getWeiboSinaService().commentAllow(params) }
}

/** Logs that a comment was reposted, with its post. */
fun reportCommentRepost(comment: Comment, status: Status?) {
    sendLog("comment_repost", mapOf("comment_id" to comment.id, "status_id" to (status?.id ?: comment.status?.id)))
}

@JvmName("reportCommentRepostOf")
fun Comment.reportCommentRepost(status: Status?) = reportCommentRepost(this, status)

/** Logs that a comment was liked, with its post. */
fun reportCommentLike(comment: Comment, status: Status?) {
    sendLog("comment_like", mapOf("comment_id" to comment.id, "status_id" to (status?.id ?: comment.status?.id),
        "liked" to comment.isLiked))
}

/** Picks a comment as an amazing one; emits true when the server took it. */
fun pickComment(comment: AmazingComment): Observable<Boolean> {
    val params = portalParams("comment_id" to comment.commentId, "status_id" to comment.weiboId)
    return apiRequest<WeiboResult>(WeiboResult::class.java) { VellefenRetrofitAPI.getGodCommentApi().pick(params) }
        .map { it.isOk }
}

/** Logs an action on a word card ("share", "repost" ...). */
fun wordAction(wordId: Long, action: String) {
    Observable.fromCallable {
        checkedContent(VellefenRetrofitAPI.getWordApi().action(portalParams("word_id" to wordId, "action" to action)))
    }.subscribeOn(Schedulers.io())
        .subscribe({}, { LogUtil.e(it) })
}

/** Signs in to a super topic. */
fun signSuperTopic(containerId: String): Observable<SignSuperTopicResult> =
    apiRequest(SignSuperTopicResult::class.java) {
        SinaRetrofitAPI.getWeiboSinaService().signSuperTopic(sinaParams("id" to containerId))
    }

/** Follows a super topic. */
fun followSuperTopic(oid: String): Observable<WeiboResult> =
    apiRequest(WeiboResult::class.java) {
        SinaRetrofitAPI.getWeiboSinaService().followSuperTopic(sinaParams("oid" to oid))
    }

/** A page of a topic's card list from [sinceId] ("" for the first). */
fun topicDetail(containerId: String, sinceId: String, count: Int): Observable<CardListResult> =
    apiRequest(CardListResult::class.java) {
        SinaRetrofitAPI.getWeiboSinaService().cardList(
            sinaParams("containerid" to containerId, "since_id" to sinceId.ifEmpty { null }, "count" to count)
        )
    }

/** A page of search results for a card-list search (the containerid of the search). */
fun searchCardList(search: String, count: Int, page: Int): Observable<CardListResult> =
    apiRequest(CardListResult::class.java) {
        SinaRetrofitAPI.getWeiboSinaService().cardList(
            sinaParams("containerid" to search, "count" to count, "page" to page)
        )
    }

/** The items (related topics) of a card list item. */
fun getContainerItem(itemId: String?, type: String): Observable<List<ItemGroup>> =
    apiRequest<CardListResult>(CardListResult::class.java) {
        SinaRetrofitAPI.getWeiboSinaService().cardList(sinaParams("containerid" to itemId, "type" to type))
    }.map { result ->
        result.cards.orEmpty().flatMap { card ->
            card.card_group.orEmpty().map {
                ItemGroup().apply {
                    pic = it.pic
                    titleSub = it.title_sub
                    desc = it.desc
                    scheme = it.scheme
                }
            }
        }
    }

/** The raw answer of the "people I follow" search suggestion. */
fun loadsearchMyFollowed(params: Map<String, Any>): Observable<String> {
    val map = sinaParams()
    map.putAll(params)
    return Observable.fromCallable { checkedContent(SinaRetrofitAPI.getWeiboSinaService().searchMyFollowed(map)) }
        .subscribeOn(Schedulers.io())
}

/** A short video with the post it belongs to. */
fun loadTinyVideoDetail(oid: String, mid: Long, recomExt: String?): Observable<Status> =
    apiRequest<Map<String, Status>>(object : TypeToken<Map<String, Status>>() {}.type) {
        SinaRetrofitAPI.getWeiboSinaService().tinyVideoDetail(sinaParams("oid" to oid, "mid" to mid, "recom_ext" to recomExt))
    }.map(TinyVideoDetailMapper)

/** A page of the short-video stream after a video. */
fun loadTinyVideoStream(oid: String, mid: Long, page: Int): Observable<List<Status>> =
    apiRequest<StatusResult>(StatusResult::class.java) {
        SinaRetrofitAPI.getWeiboSinaService().tinyVideoStream(sinaParams("oid" to oid, "mid" to mid, "page" to page))
    }.map(TinyVideoStreamMapper)

/** Uploads a new avatar for the signed-in user; [onSuccess] gets the updated user on the main thread. */
fun uploadAvatar(path: String, onSuccess: (User) -> Unit) {
    val params = HashMap<String, Any>()
    WeiboAPI.appendAuthSina(params)
    params["image"] = TypedFile("image/jpeg", File(path))
    apiRequest<User>(User::class.java) { SinaRetrofitAPI.getWeiboSinaService().uploadAvatar(params) }
        .map { it.init() }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ onSuccess(it) }, { UIManager.showSystemToast(it.message ?: "") })
}

/** Whether this user lets ads and posts be recommended by their interests: (ads, content). */
fun Long.queryWeiboRecommendSetting(): Observable<Pair<Boolean, Boolean>> =
    apiRequest<Map<String, Any>>(object : TypeToken<Map<String, Any>>() {}.type) {
        SinaRetrofitAPI.getWeiboSinaService().recommendSetting(sinaParams("uid" to this))
    }.map { Pair(flag(it["ad_recommend"]), flag(it["content_recommend"])) }

/** Sets this user's recommendation switches (1 on, 0 off); emits true when the server took them. */
fun Long.updateWeiboRecommendSetting(adRecommend: Int, contentRecommend: Int): Observable<Boolean> =
    apiRequest<WeiboResult>(WeiboResult::class.java) {
        SinaRetrofitAPI.getWeiboSinaService().updateRecommendSetting(
            sinaParams("uid" to this, "ad_recommend" to adRecommend, "content_recommend" to contentRecommend)
        )
    }.map { it.isOk }

private fun flag(v: Any?): Boolean = when (v) {
    is Boolean -> v
    is Number -> v.toInt() != 0
    is String -> v == "1" || v.equals("true", true)
    else -> false
}

/** Adds a post's video to the user's watch-later list; emits true when it was added. */
fun pushVideoToSeeLater(status: Status): Observable<Boolean> =
    apiRequest<WeiboResult>(WeiboResult::class.java) {
        SinaRetrofitAPI.getWeiboSinaService().addVideoSeeLater(
            sinaParams("mid" to status.id, "oid" to status.page_info?.object_id)
        )
    }.map { it.isOk }

/** Proposes a word card text; emits true when the server took it. */
fun wordEditRequest(content: String): Observable<Boolean> =
    apiRequest<WeiboResult>(WeiboResult::class.java) {
        VellefenRetrofitAPI.getWordApi().edit(portalParams("content" to content))
    }.map { it.isOk }

/** A page of the earlier versions of an edited post, newest first. */
fun editHistory(statusId: String, page: Int, count: Int): Observable<List<Status>> =
    apiRequest<StatusResult>(StatusResult::class.java) {
        SinaRetrofitAPI.getWeiboSinaService().editHistory(sinaParams("id" to statusId, "page" to page, "count" to count))
    }.map { it.statuses.orEmpty() }

/** The word card a search keyword brings up: the keyword and a recommendation row (type 4) holding the best card, if any. */
fun getSearchRelatedWord(key: String): Observable<Pair<String, WordModel>> =
    apiRequest<VellefenEntry<List<WordEntry>>>(object : TypeToken<VellefenEntry<List<WordEntry>>>() {}.type) {
        VellefenRetrofitAPI.getWordApi().search(portalParams("q" to key, "count" to 1))
    }.map { key to WordModel(4, it.data?.firstOrNull()) }

/** Ends the signed-in user's follow of a super topic. */
fun unfollowSuperTopic(oid: String): Observable<WeiboResult> =
    apiRequest(WeiboResult::class.java) {
        SinaRetrofitAPI.getWeiboSinaService().unfollowSuperTopic(sinaParams("oid" to oid))
    }

/** Deletes a comment (its author's, or one on the signed-in user's post); emits true once it is gone. */
fun deleteComment(comment: Comment): Observable<Boolean> =
    apiRequest<Comment>(Comment::class.java) {
        SinaRetrofitAPI.getWeiboSinaService().commentsDestroy(sinaParams("cid" to comment.id))
    }.map { it.id == comment.id }

/** A post's text (or long text) in the app's language. */
fun translateStatus(statusId: Long, longText: Boolean): Observable<StatusTranslation> =
    apiRequest(StatusTranslation::class.java) {
        SinaRetrofitAPI.getWeiboSinaService().translateStatus(
            sinaParams("id" to statusId, "long_text" to if (longText) 1 else 0, "to_lang" to Utils.getLocalLanguage())
        )
    }
