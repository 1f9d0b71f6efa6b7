/*
 * Tracks outgoing direct messages per recipient. buildSend registers each new message in
 * uploadMap, then a reactive chain uploads any image, sends the text through either the Chat calls
 * or a GraphQL mutation, and reports the outcome through the message's state and EventBus.
 * Messages left in state 1, the value set when a send errors, are written to DataCache under the
 * current user and a per-recipient key, and read back lazily on the first lookup of that
 * recipient. lastSendMap holds the newest known message per peer, fed both by loaded conversation
 * lists and by successful sends.
 */
package com.vellefen.international.action

import com.google.gson.reflect.TypeToken
import com.sina.weibocare.R
import com.weibo.sdk.android.api.Chat
import com.weibo.sdk.android.api.WeiboAPI
import com.vellefen.international.WApplication
import com.vellefen.international.api.applyTransformMoshi
import com.vellefen.international.api.applyAsync
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.api.graphqlQueryRx
import com.vellefen.international.chat.DMessage
import com.vellefen.international.chat.GroupMessage
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.store.DMsgStore
import com.vellefen.international.lib.andfix.ApkUtil
import com.vellefen.international.manager.DataCache.DataCache
import com.vellefen.international.manager.DecorateDirectMessageImpl
import com.vellefen.international.manager.UIManager
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.MessageGroupUser
import com.vellefen.international.model.sina.DirectMessage
import com.vellefen.international.model.sina.MessageUser
import com.vellefen.international.model.sina.SendingDirectMsg
import com.vellefen.international.model.sina.User
import com.vellefen.international.model.vellefen.draft.VellefenException
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils

import de.greenrobot.event.EventBus

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.Date

object DirectMsgUploadManage {

    private val uploadMap = HashMap<Long, ArrayList<SendingDirectMsg>>()//<接收方,ArrayList:发送方列表>
    private val lastSendMap = HashMap<Long, DirectMessage>()//<接收方,发送最新一条>

    /**
     * Weak references to the subscriptions made by applyObserver, so changeAccount can dispose
     * in-flight sends without keeping finished ones reachable.
     */
    private val rxJava = ArrayList<WeakReference<Disposable>>()
    /**
     * Read once when the object initialises and refreshed only by changeAccount; initCacheDataById
     * and reSendMsg use it as the DataCache owner key.
     */
    private var currentUserId: Long = AccountsStore.getCurUserId()
    /**
     * Mutation sent by graphqlSendQuery with variables from getSendParamJson; the "$" template
     * escapes keep $msg as literal text instead of Kotlin interpolation.
     */
    private val sendQuery = """
mutation send(${"$"}msg: SendMsg) {
  message: sendmsg(msg: ${"$"}msg) {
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
     * Order matters: saveUnFinish must snapshot uploadMap while currentUserId is still the old
     * account. The snapshot holds the same list objects, which clear() does not empty, so the
     * background save still sees them after the map is cleared and the id replaced.
     */
    fun changeAccount() {
        lastSendMap.clear()
        for (disposable in rxJava) {
            disposable.get()?.dispose()
        }
        rxJava.clear()
        saveUnFinish(currentUserId)
        uploadMap.clear()
        currentUserId = AccountsStore.getCurUserId()
    }

    /**
     * The outer list is copied synchronously; UnFinishSaver then receives each per-recipient list,
     * with the account id, on the io scheduler.
     */
    private fun saveUnFinish(id: Long) {
        val objects = ArrayList<ArrayList<SendingDirectMsg>>(uploadMap.values)
        Observable.fromIterable(objects)
                .observeOn(Schedulers.io())
                .subscribe(UnFinishSaver(id))
    }

    /**
     * Entries without a user, with user id 0, or without a message are skipped; a later entry for
     * the same user overwrites an earlier one with no date check, unlike saveLastSendMsg.
     */
    fun updateLastSend(messageList: List<MessageUser>) {
        messageList.forEach {
            val userId = it.user?.id
            val dm = it.direct_message
            if (userId != null && userId != 0L && dm != null) {
                lastSendMap[userId] = dm
            }
        }
    }

    fun removeUserId(userId: Long) {
        lastSendMap.remove(userId)
    }

    fun uploadDm(content: String, store: DMsgStore, user: User) {
        // buildSend registers the message in uploadMap before the send chain starts; decorated as
        // the conversation's loads are (its row shows decTextSapnned), the store shows it in the
        // conversation, where its row marks it sending, then sent or failed.
        Observable.fromCallable { buildSend(content, null, user) }
                .flatMap { msg -> DecorateDirectMessageImpl().rxDecorate(msg).map { msg } }
                .compose(applyUIAsync())
                .subscribe {
                    store.addSendData(listOf(it))
                    store.setData(listOf(it))
                    // The network send starts only after the store has been given the message, so
                    // state changes from the send chain land on a message the store already holds.
                    uploadDm(it)
                }
    }

    /**
     * Also the resend path: the message is already in uploadMap, so nothing new is registered.
     * applyOnError follows switchSendMsg, so a failed send sets state 1 before applyObserver's
     * onError runs.
     */
    internal fun uploadDm(msg: SendingDirectMsg) {
        Observable.just(msg)
                .compose(switchSendMsg())
                .compose(applyOnError(msg))
                .compose(applyAsync())
                .subscribe(applyObserver())
    }

    /**
     * Each path becomes its own message carrying the Share_Picture text; concatMap decorates them
     * one at a time, so they reach the store in the order of images.
     */
    fun uploadDmImage(images: List<String>, store: DMsgStore, user: User) {
        Observable.fromCallable { images.map { buildSend("", it, user) } }
                .flatMap { Observable.fromIterable(it) }
                .concatMap { msg -> DecorateDirectMessageImpl().rxDecorate(msg).map { msg } }
                .compose(applyUIAsync())
                .subscribe {
                    store.addSendData(listOf(it))
                    store.setData(listOf(it))
                    uploadDmImage(it)
                }
    }

    internal fun uploadDmImage(msg: SendingDirectMsg) {
        // switchUploadImage runs before switchSendMsg; an error in either skips the rest and
        // reaches applyOnError.
        Observable.just(msg)
                .compose(switchUploadImage())
                .compose(switchSendMsg())
                .compose(applyOnError(msg))
                .compose(applyAsync())
                .subscribe(applyObserver())
    }

    private fun switchUploadImage(): ObservableTransformer<SendingDirectMsg, SendingDirectMsg> {
        return SwitchUploadImage
    }

    private fun switchSendMsg(): ObservableTransformer<SendingDirectMsg, SendingDirectMsg> {
        return SwitchSendMsg
    }

    @JvmStatic
    var v3Mode = false

    /**
     * Group targets, a MessageGroupUser with isGroupUser true, go to groupSend and all others to
     * chatSend; a null transform result becomes a VellefenException. On success the server id is
     * copied in, the state becomes 2, the message leaves uploadMap and may replace lastSendMap's
     * entry.
     */
    internal fun sendMsgV3(msg: SendingDirectMsg): Observable<SendingDirectMsg> {
        val s = if ((msg.toUser as? MessageGroupUser)?.isGroupUser == true) {
            Chat
                .groupSend(msg.content, msg.toUser.id, msg.fid)
                .compose(applyTransformMoshi<GroupMessage>(GroupMessage::class.java))
                .map { it.transform() ?: throw VellefenException("消息发送失败") }
        } else {
            Chat
                .chatSend(msg.content, msg.toUser.id, msg.fid)
                .compose(applyTransformMoshi<DMessage>(DMessage::class.java))
                .map { it.transform() ?: throw VellefenException("消息发送失败") }
        }
        return s
            .map {
                msg.id = it.id
                msg.changeState(2)
                removeSending(msg)
                saveLastSendMsg(msg.toUser.id, msg)
                msg
            }
            .doOnError {
                msg.changeState(1)
            }
    }

    fun applyOnError(msg: SendingDirectMsg): ObservableTransformer<SendingDirectMsg, SendingDirectMsg> {
        // Marks the message as failed when any step of the send chain errors
        return ObservableTransformer { upstream ->
            upstream.doOnError { msg.changeState(1) }
        }
    }

    /**
     * A fresh observer per send. onNext and onError both post DirectMessageSortList, so lists
     * re-sort either way; the toast is skipped for errors that isDataOmitException flags.
     */
    fun applyObserver(): Observer<SendingDirectMsg> {
        return object : Observer<SendingDirectMsg> {
            override fun onSubscribe(d: Disposable) {
                rxJava.add(WeakReference(d))
            }

            override fun onError(e: Throwable) {
                if (!VellefenRuntimeException.isDataOmitException(e)) {
                    UIManager.showSystemToast(R.string.send_fail)
                }
                EventBus.getDefault().post(Events.DirectMessageSortList())
            }

            override fun onNext(t: SendingDirectMsg) {
                EventBus.getDefault().post(Events.DirectMessageSortList())
            }

            override fun onComplete() {}
        }
    }

    /**
     * The raw GraphQL response is unwrapped and applied to msg by the GraphqlSendQuery functions;
     * errors go to GraphqlSendQueryOnError with the same message.
     */
    internal fun graphqlSendQuery(msg: SendingDirectMsg): Observable<SendingDirectMsg> {
        return graphqlQueryRx(sendQuery, "send", getSendParamJson(msg))
            .map(GraphqlSendQueryUnwrap)
            .map(GraphqlSendQueryApply(msg))
            .doOnError(GraphqlSendQueryOnError(msg))
    }

    /**
     * Produces {"msg": {...}} with id, text and sessionType, plus fids as a one-element array only
     * when fid is set. The text is URL-encoded before JSON serialisation, so "a b" is sent as
     * "a+b".
     */
    private fun getSendParamJson(msg: SendingDirectMsg): String {
        val map = HashMap<String, Any>()
        map["id"] = msg.toUser?.id ?: ""
        map["text"] = URLEncoder.encode(msg.content, "UTF-8")
        // Same group test as sendMsgV3: GROUP only for a MessageGroupUser whose isGroupUser is
        // true.
        val sType = if (msg.toUser is MessageGroupUser && (msg.toUser as MessageGroupUser).isGroupUser) {
            "GROUP"
        } else {
            "SINGLE"
        }
        map["sessionType"] = sType
        if (msg.fid != null) {
            map["fids"] = arrayOf(msg.fid)
        }
        return "{\"msg\": ${JsonUtil.getInstance().toJson(map)}}"
    }

    internal fun switchUploadInit(): ObservableTransformer<SendingDirectMsg, String> {
        return SwitchUploadInit
    }

    internal fun switchUploadFile(imagePath: String): ObservableTransformer<String, String> {
        return SwitchUploadFile(imagePath)
    }

    /**
     * Upload-init parameters for one picture: auth fields from appendAuthSina, status=wifi only on
     * Wi-Fi, the current user id, and the file's name, length and checksum, computed by
     * getFileMD5ByChannel over bytes 0 to length.
     */
    internal fun getUploadInitParams(filePath: String, user: User): HashMap<String, Any> {
        val file = File(filePath)
        val map = HashMap<String, Any>()
        WeiboAPI.appendAuthSina(map)
        if (WApplication.isIsWiFiUsed()) {
            map["status"] = "wifi"
        }
        map["source"] = "YOUR_APP_KEY"
        map["uid"] = AccountsStore.getCurUserId()
        map["type"] = "dm_attachment_pic"
        val fileMD5ByChannel = ApkUtil.getFileMD5ByChannel(file, 0, file.length())
        map["check"] = fileMD5ByChannel
        map["name"] = file.name
        map["length"] = file.length()
        // uploadType is 3 for group targets and 1 otherwise; a non-group user with id 42 gives
        // {"uploadType":1,"recipientId":42}.
        map["extprops"] = """{"uploadType":${if (user is MessageGroupUser && user.isGroupUser) 3 else 1},"recipientId":${user.id}}"""
        // The same checksum is repeated as raw_md5; all other media fields are fixed values.
        map["mediaprops"] = "{\"ori\":0,\"print_mark\":0,\"createtype\":\"localfile\",\"raw_md5\":\"" + fileMD5ByChannel + "\",\"duration\":0,\"width\":0,\"height\":0}"
        return map
    }

    /**
     * Persists the recipient's state-1 list first, then stamps created_at with the current time so
     * saveLastSendMsg treats a successful resend as newer, and routes by isDmHasImage.
     */
    fun reSendMsg(msg: SendingDirectMsg) {
        saveDataToCache(currentUserId, toId(msg))
        // Same layout as Date.toString, which saveLastSendMsg parses back with Date(String).
        msg.created_at = Utils.parseDateToString(Date(), "EEE MMM dd HH:mm:ss z yyyy")
        if (msg.isDmHasImage) {
            uploadDmImage(msg)
        } else {
            uploadDm(msg)
        }
    }

    fun loadCache(userId: Long): ArrayList<SendingDirectMsg>? {
        return readDataById(userId)
    }

    fun getSendDataById(id: Long): ArrayList<SendingDirectMsg>? {
        return readDataById(id)
    }

    fun getLastSendMsg(userId: Long): DirectMessage? {
        return lastSendMap[userId]
    }

    /**
     * Loads the recipient's cached list on first lookup; returns null when neither memory nor
     * DataCache has one.
     */
    private fun readDataById(id: Long): ArrayList<SendingDirectMsg>? {
        initCacheDataById(id)
        return uploadMap[id]
    }

    /**
     * The cache is loaded first, so a recipient's saved failures are kept and the new message is
     * appended rather than starting a one-item list.
     */
    private fun addDataToCache(msg: SendingDirectMsg) {
        val toId = toId(msg)
        initCacheDataById(toId)
        if (uploadMap.containsKey(toId)) {
            uploadMap[toId]?.add(msg)
        } else {
            val list = ArrayList<SendingDirectMsg>()
            list.add(msg)
            uploadMap[toId] = list
        }
    }

    fun saveCache(toId: Long) {
        saveDataToCache(currentUserId, toId)
    }

    internal fun saveDataToCache(fromId: Long, toId: Long) {
        saveDataToCache(fromId, toId, uploadMap[toId])
    }

    /**
     * Only state-1 messages are persisted, so sent or in-progress ones drop out; a null or empty
     * list writes an empty list, overwriting any earlier cache for that pair.
     */
    internal fun saveDataToCache(userId: Long, toId: Long, sendingDirectMsgs: ArrayList<SendingDirectMsg>?) {
        val list = ArrayList<SendingDirectMsg>()
        sendingDirectMsgs?.forEach {
            if (it.sendState == 1) {
                list.add(it)
            }
        }
        DataCache.saveByKey(userId.toString(), cacheKey(toId), list)
    }

    internal fun toId(msg: SendingDirectMsg): Long {
        return msg.toUser.id
    }

    private fun cacheKey(id: Long): String {
        return DataCache.KEY_DATA_FAIL_DIRECTMSG + id
    }

    /**
     * Once a list is loaded, later calls use the in-memory one until changeAccount clears the map;
     * a missing cache entry adds no key, so the next call reads again. Every loaded message is
     * forced to state 1.
     */
    private fun initCacheDataById(id: Long) {
        if (!uploadMap.containsKey(id)) {
            val list = DataCache.readByKey(currentUserId.toString(), cacheKey(id), object : TypeToken<ArrayList<SendingDirectMsg>>() {}.type) as ArrayList<SendingDirectMsg>?
            list?.forEach { it.sendState = 1 }
            if (list != null) {
                uploadMap.put(id, list)
            }
        }
    }

    /**
     * A null or blank imagePath makes a text message from content; otherwise the text becomes the
     * Share_Picture string. The message is in uploadMap before it is returned.
     */
    internal fun buildSend(content: String?, imagePath: String?, user: User): SendingDirectMsg {
        val msg = SendingDirectMsg(
                if (imagePath == null || imagePath.isBlank()) content
                else Res.getString(R.string.Share_Picture),
                imagePath,
                user,
                AccountsStore.getCurUser()
        )
        addDataToCache(msg)
        return msg
    }

    fun removeSending(msg: SendingDirectMsg) {
        if (uploadMap.containsKey(toId(msg))) {
            // List.remove drops the first element equal to msg, using SendingDirectMsg's equals.
            uploadMap[toId(msg)]?.remove(msg)
        }
    }

    /**
     * Keeps whichever message has the later created_at, parsed with Date(String); an equal time
     * keeps the stored one. With a stored 10:00 message, a 10:05 send replaces it and a 09:55 send
     * is ignored.
     */
    @Synchronized
    internal fun saveLastSendMsg(userId: Long, msg: SendingDirectMsg) {
        if (lastSendMap.containsKey(userId)) {
            val message = lastSendMap[userId]
            if (message != null) {
                val created_at = Date(message.created_at).time
                if (created_at < Date(msg.created_at).time)
                    lastSendMap[userId] = msg
            }
        } else {
            lastSendMap[userId] = msg
        }
    }
}
