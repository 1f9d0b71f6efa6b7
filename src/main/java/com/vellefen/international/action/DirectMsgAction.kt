/*
 * Loads, pages and manages the direct messages of one conversation, which is either a single user
 * or a group. loadNew and loadMore send a GraphQL load query with paging cursors, parse the
 * response through checkDataRight, and pass the messages through the nickname and media-enrichment
 * transformers before they reach the UI thread. The success consumers merge each batch into
 * cMessages, move cSinceId and cMaxId, and hand a reversed copy to Utils.AsyncDecorate. The shared
 * isLoading flag allows only one page request at a time. Errors, deletion results and bulletins
 * are posted on the EventBus or shown as toasts, and sending is handed to DirectMsgUploadManage.
 */
package com.vellefen.international.action

import androidx.collection.LongSparseArray
import com.sina.weibocare.R
import com.weibo.sdk.android.api.SinaRetrofitAPI
import com.weibo.sdk.android.api.WeiboAPI
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.api.applyTransformSina
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.api.graphqlQueryRx
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.Func
import com.vellefen.international.flux.IMsgAction
import com.vellefen.international.flux.action.add2Block
import com.vellefen.international.flux.action.unBlock
import com.vellefen.international.flux.store.DMsgStore
import com.vellefen.international.manager.UIManager
import com.vellefen.international.model.Bulletin
import com.vellefen.international.model.DirectGroupMessage
import com.vellefen.international.model.GroupBatchQuery
import com.vellefen.international.model.MessageGroupUser
import com.vellefen.international.model.sina.DirectMessage
import com.vellefen.international.model.sina.SendingDirectMsg
import com.vellefen.international.model.sina.User
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.LogUtilKT
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.graphqlQuery
import de.greenrobot.event.EventBus
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import org.json.JSONObject

/**
 * Works on one conversation, cUser, and sends new or deleted messages to dMsgStore through the
 * upload manager; its paging cursors and message list are instance state, so each conversation
 * needs its own instance.
 */
class DirectMsgAction(
        val dMsgStore: DMsgStore,
        val cUser: MessageGroupUser) :
        IMsgAction {

    companion object {
        /**
         * Page size sent as the count variable of every load request.
         */
        const val cNumberOfPage = 50

        /**
         * Fills in video cover ids and picture data on messages whose text marks them as a shared
         * video or an emotion or short link. It does this with one batch request per emitted list
         * and edits the matching items in place.
         */
        fun appendVideoCoverAndEmotion(
                stranger: Boolean,
                user: MessageGroupUser
        ): ObservableTransformer<List<DirectGroupMessage>, List<DirectGroupMessage>> {
            return ObservableTransformer { upstream ->
                if (stranger) {
                    // Stranger conversations pass through unchanged, with no batch request.
                    upstream
                } else {
                    // list1 holds the video-share messages, matched on either of two fixed texts.
                    // list2 holds messages whose text is the emotion placeholder or starts with
                    // the short-link prefix.
                    upstream.flatMap { msgList ->
                        val list1 = msgList.filter { it.text == "分享视频" || it.text == "Share Video" }
                        val list2 = msgList.filter { it.text == "[动画表情]" || it.text.startsWith("http://t.cn/") }
                        val list = list1 + list2
                        // When no message qualifies, the list is emitted as is, so no network call
                        // is made.
                        if (list.isEmpty()) {
                            Observable.just(msgList)
                        } else if (user.isGroupUser()) {
                            Observable.fromCallable {
                                val map = hashMapOf<String, Any>()
                                WeiboAPI.appendAuthSina(map)
                                // joinToString uses its default ", " separator, so ids 12 and 15
                                // become "12, 15".
                                map["mids"] = list.joinToString { it.id.toString() }
                                map["id"] = user.id
                                SinaRetrofitAPI.getWeiboSinaService().groupChatBatchQueryMessage(map)
                            }.compose(applyTransformSina<GroupBatchQuery>(GroupBatchQuery::class.java)).map {
                                it.messages.forEach { group ->
                                    when {
                                        // The branches are checked in order, so an entry with fids
                                        // is only treated as a video even if it also has pids or
                                        // URL objects.
                                        group.fids.isNotEmpty() -> {
                                            list1.firstOrNull { item -> item.id == group.id }?.also { item ->
                                                item.checkFid()
                                                // The cover is copied only when the item's
                                                // attachment fid, after checkFid, equals the first
                                                // returned fid as a string; otherwise the item is
                                                // left untouched.
                                                if (item.att_fid == group.fids.firstOrNull()?.toString()) {
                                                    item.att_video_coverid = group.annotations.videoPicFid
                                                    LogUtilKT.log("添加了封面")
                                                }
                                            }
                                        }
                                        // For a picture emotion, the item's text is replaced and
                                        // the file name becomes the original-picture field of the
                                        // first picInfo.
                                        group.pids.isNotEmpty() -> {
                                            list2.firstOrNull { item -> item.id == group.id }?.also { item ->
                                                item.text = "微博表情"
                                                item.att_file_name = group.picInfos.first().originalPic
                                            }
                                        }
                                        // For link emotions, the picture id is read from the
                                        // nested subObject chain; if any step is null, the item
                                        // keeps its text and file name.
                                        group.urlObjects.isNotEmpty() -> {
                                            list2.firstOrNull { item -> item.id == group.id }?.also { item ->
                                                group
                                                        .urlObjects.first().subObject?.subObject
                                                        ?.picIds?.firstOrNull()?.also { pid ->
                                                            item.text = "微博表情"
                                                            item.att_file_name = "http://wx3.sinaimg.cn/large/$pid"
                                                        }
                                            }
                                        }
                                    }
                                }
                                msgList
                            }
                        } else {
                            // Single-chat path. The ids go under "dmids" and there is no
                            // conversation id; the response is a list parsed with a type token.
                            Observable.fromCallable {
                                val map = hashMapOf<String, Any>()
                                WeiboAPI.appendAuthSina(map)
                                map["dmids"] = list.joinToString { it.id.toString() }
                                SinaRetrofitAPI.getWeiboSinaService().chatBatchQueryMessage(map)
                            }.compose(applyTransformSina<List<ChatBatchQuery>>(ChatBatchQueryToken().type)).map {
                                it.forEach { query ->
                                    for (item in list1) {
                                        item.checkFid()
                                        // A cover is set only when both the message id and the
                                        // first attachment id match. break stops at the first
                                        // match, so each response entry updates at most one item.
                                        if (item.id == query.id && item.att_fid == query.attIds.firstOrNull()?.toString()) {
                                            item.att_video_coverid = query.extText.videoPicFid
                                            LogUtilKT.log("添加了封面")
                                            break
                                        }
                                    }
                                }
                                msgList
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts null and is public; AppendNickTransformer receives this instance, so it can reach
     * this field.
     */
    var nicknameMap: LongSparseArray<String>? = null

    /**
     * Query for stranger conversations. It addresses the peer by uid through public_conversation,
     * and the same "load" operation name is used as in loadQuery.
     */
    private val loadStrangerQuery = """
query load(${'$'}id: String!, ${'$'}sinceId: String, ${'$'}maxId: String, ${'$'}count: Int) {
  public_conversation(uid: ${'$'}id, since_id: ${'$'}sinceId, count: ${'$'}count, max_id: ${'$'}maxId) {
    messages {
      id
      text
      content
      sender{
        id
        avatar_large
        name
        remark
      }
      attachments {
        fid
        soundtime
        filename
      }
      from_uid
      gid
      sender_id
      recipient_id
      created_at
      dm_type
      type
    }
  }
}

"""

    /**
     * Query for regular conversations. Its type variable carries GROUP or SINGLE from baseParams.
     */
    private val loadQuery = """
query load(${'$'}id: String!, ${'$'}sinceId: String, ${'$'}maxId: String, ${'$'}count: Int, ${'$'}type : SessionType) {
  conversation(id: ${'$'}id, since_id: ${'$'}sinceId, count: ${'$'}count, type: ${'$'}type, max_id: ${'$'}maxId) {
    messages {
      id
      text
      content
      sender{
        id
        avatar_large
        name
        remark
      }
      attachments {
        fid
        soundtime
        filename
      }
      from_uid
      gid
      sender_id
      recipient_id
      created_at
      dm_type
      type
    }
  }
}
            """

    /**
     * Send mutation kept as a string in this class; the send methods below go through
     * DirectMsgUploadManage instead.
     */
    private val sendQuery = """
mutation send(${'$'}msg: SendMsg) {
  message: sendmsg(msg: ${'$'}msg) {
    id
    text
    sender {
      id
      avatar_large
    }
    attachments {
        fid
    }
    sender_id
    recipient_id
    created_at
    dm_type
  }
}
"""

    /**
     * Bulletin query. Its variable is built by loadBulletin as an object holding the conversation
     * id.
     */
    private val getBulletin = """
query get_bulletin(${'$'}getbulletin:  GetBulletin) {
    get_bulletin(getbulletin: ${"$"}getbulletin) {
        error_code
        keep_time
        content
        error
        time
        bulletin_id
        result
        scheme
        group_id
    }
}
"""

    /**
     * Recall mutation. reCallMsg fills recallmsg with the group id and the message id.
     */
    private val recallMsg = """
mutation recall(${"$"}recallmsg: GroupchatRecall) {
    groupchatrecall(groupchatrecallmess: ${"$"}recallmsg) {
        result
        info{
          recall_text
          gid
          id
        }
        error_code
        error
    }
}
"""

    //max_id 比这大
    private var cMaxId: Long = 0
    //since_id 比这大
    private var cSinceId: Long = 0
    /**
     * Set when loadNew or loadMore starts and cleared only in the success and error consumers, so
     * a second call made while a request is running is ignored.
     */
    private var isLoading = false
    /**
     * Messages loaded so far. New batches are inserted at the front and older pages are appended
     * at the end, and the cursors are read from its two ends.
     */
    private var cMessages = arrayListOf<DirectMessage>()
    /**
     * Ensures the cached unsent messages are merged only once, on the first successful loadNew.
     */
    private var isFirstLoad = true

    private fun resetLoad() {
        isLoading = false
    }

    /**
     * Fetches messages newer than cSinceId. On the first call both cursors are 0.
     */
    override fun loadNew(stranger: Boolean) {
        //避免短时间重复加载
        if (isLoading) {
            return
        }
        isLoading = true
        val map = baseParams()
        // Only sinceId is set here, so maxId is absent from the variables.
        map["sinceId"] = cSinceId
        graphqlQueryRx(
                if (stranger) loadStrangerQuery else loadQuery,
                "load",
                JsonUtil.getInstance().toJson(map)
        ).map {
            // The load flag (true here) tells the parser which error event type to raise; see
            // applyOnError.
            checkDataRight(true, stranger).apply(it)
        }.compose(
                appendNick(stranger)
        ).compose(
                appendVideoCoverAndEmotion(stranger, cUser)
        ).compose(
                applyUIAsync()
        ).subscribe(applyOnNextNew(stranger), applyOnError(true))
    }

    private fun appendNick(stranger: Boolean): ObservableTransformer<List<DirectGroupMessage>, List<DirectGroupMessage>> {
        return AppendNickTransformer(stranger, this)
    }

    /**
     * Fetches an older page, bounded by cMaxId, and shares the isLoading guard with loadNew.
     */
    override fun loadMore(stranger: Boolean) {
        if (isLoading) {
            return
        }
        isLoading = true
        val map = baseParams()
        map["maxId"] = cMaxId
        graphqlQueryRx(if (stranger) loadStrangerQuery else loadQuery,
                "load",
                JsonUtil.getInstance().toJson(map)
        ).map {
            checkDataRight(false, stranger).apply(it)
        }.compose(
                appendNick(stranger)
        ).compose(
                appendVideoCoverAndEmotion(stranger, cUser)
        ).compose(
                applyUIAsync()
        ).subscribe(applyOnNextMore(stranger), applyOnError(false))
    }

    /**
     * Shared variables for both load queries: the conversation id, the page size and the session
     * type, which is chosen by cUser.isGroupUser.
     */
    private fun baseParams(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["id"] = cUser.id
        map["count"] = cNumberOfPage
        map["type"] = if (cUser.isGroupUser()) "GROUP" else "SINGLE"
        return map
    }

    /**
     * Carries the exact load event type, so applyOnError can post it instead of the generic error
     * type.
     */
    class DataNotRightException(val loadevent: Events.LoadEventType) : Exception()

    /**
     * Builds the String to message-list step that parses the raw response; the loadNew and
     * stranger flags are passed into it.
     */
    private fun checkDataRight(loadNew: Boolean, stranger: Boolean): Function<String, List<DirectGroupMessage>> {

        return CheckDataRightFunction(loadNew, stranger)
    }


    /**
     * Clears isLoading first, so a failed request does not block later loads. Then it posts a
     * MsgLoadEvent with an empty list for this conversation.
     */
    private fun applyOnError(loadNew: Boolean): Consumer<in Throwable> {
        return Consumer {
            resetLoad()
            if (it is DataNotRightException) {
                EventBus.getDefault().post(Events.MsgLoadEvent(it.loadevent, arrayListOf(), cUser.id))
            } else {
                // Any other error becomes load_new_error or load_more_error, depending on which
                // load started the request.
                EventBus.getDefault().post(Events.MsgLoadEvent(if (loadNew) Events.LoadEventType.load_new_error else Events.LoadEventType.load_more_error, arrayListOf(), cUser.id))
            }
        }

    }

    /**
     * The batch is prepended, and the cursors are then recomputed from the whole list, not from
     * the batch alone. For example, if cMessages ends up as ids [105, 104, 100], then sinceId is
     * 105 (106 for a stranger) and maxId is 99.
     */
    private fun applyOnNextNew(stranger: Boolean): Consumer<in List<DirectGroupMessage>> {
        return Consumer {
            cMessages.addAll(0, it)
            // An empty response on an empty list leaves both cursors unchanged.
            if (cMessages.size > 0) {
                cSinceId = cMessages.first().id
                if (stranger) {
                    cSinceId += 1
                }
                cMaxId = cMessages.last().id - 1
            }
            // asReversed gives a reversed view of the batch, which is handed on for decoration.
            var directobjs: List<DirectMessage> = it.asReversed()
            if (isFirstLoad) {
                isFirstLoad = false
                // Cached unsent messages for this conversation are registered with dMsgStore and
                // appended after the reversed batch. This happens only on the first successful
                // loadNew, whatever its size.
                val list = DirectMsgUploadManage.loadCache(cUser.id)
                if (list != null) {
                    dMsgStore.addSendData(list)
                }
                list?.let {
                    directobjs += list
                }
            }
            Utils.AsyncDecorate(directobjs,
                    AsyncDecorateNewFunc(directobjs, this))
            // isLoading is cleared only after decoration is started, so no overlapping load can
            // change cMessages before then.
            resetLoad()
        }
    }

    /**
     * Same cursor update as applyOnNextNew, except that older messages are appended to the end of
     * cMessages and no cache is merged.
     */
    private fun applyOnNextMore(stranger: Boolean): Consumer<in List<DirectGroupMessage>> {
        return Consumer {
            cMessages.addAll(it)
            if (cMessages.size > 0) {
                cSinceId = cMessages.first().id
                if (stranger) {
                    cSinceId += 1
                }
                cMaxId = cMessages.last().id - 1
            }
            val directobjs = it.asReversed()
            Utils.AsyncDecorate(directobjs,
                    AsyncDecorateMoreFunc(directobjs, this))

            resetLoad()
        }

    }

    /**
     * A message with id 0 has not been sent yet, so it is removed locally instead of through the
     * server. When its sendState is 2, nothing happens and func is not called.
     */
    override fun deleteDM(msg: DirectMessage, func: Func<Any>?) {
        //删除发送中的消息
        if (msg.id == 0L) {
            if (msg is SendingDirectMsg) {
                if (msg.sendState != 2) {
                    removeSending(msg)
                    func?.run("")
                }
            }
            return
        }
        val map = HashMap<String, String?>()
        map["id"] = cUser.id.toString()
        map["msgid"] = msg.id.toString()
        map["sessionType"] = if (cUser.isGroupUser()) "GROUP" else "SINGLE"
        // Wraps the variables as {"msg": {...}} to match the DelMsg argument of delQuery.
        var extension = "{\"msg\": " + JsonUtil.getInstance().toJson(map)
        extension += "}"
        graphqlQuery(delQuery,
                "delMsg",
                extension
        ) { result, _ ->
            if (result != null && result.isNotEmpty()) {
                // Success needs a non-empty response whose data.delmsg.result is true; only then
                // is func called with the raw response.
                val delmsg = JSONObject(result).optJSONObject("data")?.optJSONObject("delmsg")

                val deleteResult = delmsg?.optBoolean("result")
                if (deleteResult == true) {
                    UIManager.showSystemToast(R.string.delete_sucess)
                    func?.run(result)
                    return@graphqlQuery

                }
            }
            // Every other outcome, including a null or empty response, shows the failure toast and
            // does not call func.
            UIManager.showSystemToast(R.string.delete_fail)
        }
    }

    /**
     * Left empty, so calling it has no effect.
     */
    override fun cancelSend() {
    }

    /**
     * Left empty; text sending goes through the single-argument overload below.
     */
    override fun sendMsg(msgContent: String?, fids: String?, msg: SendingDirectMsg?) {
    }

    /**
     * A null content is ignored. Otherwise the text is queued through the upload manager together
     * with the store and the conversation.
     */
    override fun sendMsg(content: String?) {
        content?.let {
            DirectMsgUploadManage.uploadDm(it,
                    dMsgStore, cUser)
        }
    }

    /**
     * Only the file path is used; content is not read, and a null path is ignored.
     */
    override fun uploadDMImage(content: String?, filePath: String?) {
        filePath?.let {
            DirectMsgUploadManage.uploadDmImage(
                    arrayListOf(it),
                    dMsgStore,
                    cUser
            )
        }
    }

    override fun removeSending(msg: SendingDirectMsg?) {
        msg?.let {
            DirectMsgUploadManage.removeSending(msg)
        }
    }

    override fun reSendMsg(msg: SendingDirectMsg?) {
        msg?.let {
            DirectMsgUploadManage.reSendMsg(msg)
        }

    }

    /**
     * Same as uploadDMImage, but for several paths; a null list is ignored.
     */
    override fun uploadImage(images: List<String>?) {
        images?.let {
            DirectMsgUploadManage.uploadDmImage(it, dMsgStore, cUser)
        }
    }

    /**
     * Saves the failed outgoing messages for this conversation, which are read back by the
     * first-load merge in applyOnNextNew.
     */
    override fun saveFailCache() {
        DirectMsgUploadManage.saveCache(cUser.id)
    }

    /**
     * Block and unblock both use the conversation id as a string.
     */
    override fun addUserToBlock() {
        add2Block(cUser.id.toString())
    }

    override fun recoverUserFromBlock() {
        unBlock(cUser.id.toString())
    }

    /**
     * Clears the whole conversation with the shared top-level helper; the session type is taken
     * from cUser.
     */
    override fun deleteAllMessageWithUser(cStranger: Boolean) {
        deleteAllMsg(cUser, cUser.isGroupUser(), cStranger)
    }

    /**
     * Shows the conversation's bulletin once. It is posted only when the request succeeds, the
     * content is not blank, and its bulletin_id differs from the id stored under "bulletin" plus
     * the conversation id.
     */
    override fun loadBulletin() {
        val map = HashMap<String, String?>()
        map["id"] = cUser.id.toString()
        var extension =
                "{\"getbulletin\": " + JsonUtil.getInstance().toJson(map)
        extension += "}"
        graphqlQuery(
                getBulletin,
                "get_bulletin",
                extension
        ) { result, _ ->
            if (result != null && result.isNotEmpty()) {
                val bulletin = JSONObject(result).optJSONObject("data")?.optJSONObject("get_bulletin")

                // fromJsonSafe is used so that a malformed bulletin ends up as null and nothing is
                // shown.
                val getBulletin = JsonUtil.getInstance().fromJsonSafe(bulletin.toString(), Bulletin::class.java)
                if (getBulletin != null && getBulletin.result) {
                    if (!getBulletin.content.isNullOrBlank()) {
                        //判断是否是已经看过的公告
                        if (Setting.getInstance().loadLong("bulletin${cUser.id}") != getBulletin.bulletin_id) {
                            getBulletin.parseContent()
                            EventBus.getDefault().post(Events.ShowBulletinMsgEvent("${cUser.getId()}", getBulletin))
                        }
                    }
                }
            }
        }
    }

    /**
     * A null message is ignored. The response is handled by ReCallFunction, which is built around
     * the message being recalled.
     */
    override fun reCallMsg(directMessage: DirectMessage?) {
        directMessage ?: return
        val map = HashMap<String, String?>()
        map["gid"] = cUser.id.toString()
        map["mid"] = directMessage.id.toString()
        var extension = "{\"recallmsg\": ${JsonUtil.getInstance().toJson(map)}"
        extension += "}"

        graphqlQuery(
                recallMsg,
                "recall",
                extension,
                ReCallFunction(directMessage)
        )
    }
}

/**
 * Deletes every message with cUser. Strangers use the public_destroy_batch mutation with the bare
 * id map as variables; all other conversations use delQuery with the map wrapped under "msg". succ
 * runs before the delete-all event is posted, and only when result is true.
 */
fun deleteAllMsg(cUser: User, isGroup: Boolean, cStranger: Boolean, succ: () -> Unit = {}) {
    val map = HashMap<String, String>()
    map["id"] = cUser.id.toString()
    map["sessionType"] = if (!isGroup) "SINGLE" else "GROUP"
    val s = if (cStranger) JsonUtil.getInstance().toJson(map)
    else "{\"msg\": ${JsonUtil.getInstance().toJson(map)}}"
    graphqlQuery(if (cStranger) delStrangerMutation else delQuery, "delMsg", s, { s, e ->
        if (s != null && s.isNotEmpty()) {
            // The result is read from the field that matches the chosen mutation; if it is
            // missing, re is false and the failure toast is shown.
            val data = JSONObject(s).optJSONObject("data")?.optJSONObject(
                    if (cStranger) "public_destroy_batch" else "delmsg"
            )
            val re = data?.optBoolean("result") == true
            if (re) {
                UIManager.showSystemToast(R.string.delete_sucess)
                succ()
                EventBus.getDefault().post(Events.DmDeleteAllMsgEvent("${cUser.id}"))
            } else UIManager.showSystemToast(R.string.delete_fail)
        } else UIManager.showSystemToast(R.string.delete_fail)
    })
}

/**
 * Stranger variant: the peer is given only by uid, with no session type.
 */
private val delStrangerMutation = ("""
mutation delMsg(${"$"}id: String!) {
  public_destroy_batch(uid: ${"$"}id) {
    result
    error
    error_code
  }
}

""")

/**
 * Shared by deleteDM and by deleteAllMsg for non-strangers. The same DelMsg shape carries either a
 * single msgid or, when msgid is left out, only the conversation.
 */
private val delQuery = ("""
mutation delMsg(${"$"}msg: DelMsg) {
  delmsg(msg: ${"$"}msg) {
    result
    error
    error_code
  }
}
""")
