/*
 * Runs the message traffic of one chat screen, for either a group or a single peer, by calling the
 * Chat API and passing results into the given DMsgStore. Loading goes through load, which pages
 * with the sinceId and maxId cursors held in the instance. Each page passes through nickname,
 * media, audio-length and decoration steps, then replaces or extends the store's data. lastLoading
 * throttles loads: a new one is refused within 250 ms of the last start unless resetLoad cleared
 * it, which the load observer does on success and on error. Sending, image upload, resend and
 * failure caching go to DirectMsgUploadManage, while delete, recall and bulletin calls hit the
 * server directly and report back through callbacks or EventBus.
 */
package com.vellefen.international.chat

import androidx.collection.LongSparseArray
import com.weibo.sdk.android.ObserverAdapter
import com.weibo.sdk.android.api.Chat
import com.weibo.sdk.android.api.SinaRetrofitAPI
import com.weibo.sdk.android.api.WeiboAPI
import com.vellefen.international.action.DirectMsgAction
import com.vellefen.international.action.DirectMsgUploadManage
import com.vellefen.international.action.deleteAllMsg
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.api.applyTransformMoshi
import com.vellefen.international.api.applyTransformSina
import com.vellefen.international.api.applyTransformString
import com.vellefen.international.api.applyAsync
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.Func
import com.vellefen.international.flux.IMsgAction
import com.vellefen.international.flux.action.add2Block
import com.vellefen.international.flux.action.unBlock
import com.vellefen.international.flux.store.DMsgStore
import com.vellefen.international.manager.DecorateDirectMessageImpl
import com.vellefen.international.model.Bulletin
import com.vellefen.international.model.DirectGroupMessage
import com.vellefen.international.model.GroupNickname
import com.vellefen.international.model.MessageGroupUser
import com.vellefen.international.model.sina.DirectMessage
import com.vellefen.international.model.sina.SendingDirectMsg
import com.vellefen.international.model.sina.User
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.LogUtil
import com.vellefen.international.utility.LogUtilKT
import de.greenrobot.event.EventBus
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import org.json.JSONObject

class ChatMsgAction(internal val store: DMsgStore, internal val user: MessageGroupUser) : IMsgAction {

    /**
     * Start time of the last load in epoch millis; 0 lets canLoad pass at once, because the
     * current time minus 0 is far over 250.
     */
    private var lastLoading = 0L
    /**
     * Cursor for newer messages; 0 means unset, so loadNew sends no sinceId and the server returns
     * its latest page.
     */
    private var sinceId = 0L
    /**
     * Group nicknames keyed by uid, filled by the first group load in appendNick and reused after;
     * null until that fetch succeeds.
     */
    internal var nicknameMap: LongSparseArray<String>? = null
    /**
     * Cursor for older messages; Long.MAX_VALUE means unset, so no maxId is sent.
     */
    private var maxId = Long.MAX_VALUE

    /**
     * Example: a load started at 1000 ms; at 1200 the gap of 200 is under 250 so this is false, at
     * 1250 it is true.
     */
    private fun canLoad(): Boolean {
        return System.currentTimeMillis() - lastLoading >= 250
    }

    private fun markLoad() {
        lastLoading = System.currentTimeMillis()
    }

    internal fun resetLoad() {
        lastLoading = 0L
    }

    override fun loadNew(stranger: Boolean) {
        load(stranger, isLoadNew = true)
    }

    override fun loadMore(stranger: Boolean) {
        load(stranger, isLoadNew = false)
    }

    private fun load(stranger: Boolean, isLoadNew: Boolean) {
        // Calls that arrive while throttled are dropped, not queued, so a caller gets no event for
        // them.
        if (canLoad().not()) return
        markLoad()
        val apiObservable: Observable<List<DirectGroupMessage>>
        if (user.isGroupUser()) {
            // The group path treats the last element as the newest: ids 101..120 give sinceId 121
            // and maxId 100, and the list keeps its server order.
            apiObservable = Chat.groupConversation(
                    gid = user.id,
                    sinceId = if (sinceId != 0L && isLoadNew) sinceId else null,
                    maxId = if (maxId != Long.MAX_VALUE && !isLoadNew) maxId else null,
                    count = 20
            ).compose(applyTransformMoshi<GroupMessageModel>(GroupMessageModel::class.java))
                    .map { it.messages?.mapNotNull { it?.transform() } ?: listOf() }
                    .map {
                        // coerceAtLeast and coerceAtMost keep the cursors moving one way only, so
                        // an older page cannot pull sinceId back and a newer page cannot push
                        // maxId up.
                        it.lastOrNull()?.id?.let { sinceId = sinceId.coerceAtLeast(it + 1) }
                        it.firstOrNull()?.id?.let { maxId = maxId.coerceAtMost(it - 1) }
                        it
                    }
        } else {
            // The stranger flag picks the public conversation endpoint; the paging rules are the
            // same for both calls.
            val remoteObservable = if (stranger) {
                Chat.chatPublicConversation(
                        uid = user.id,
                        sinceId = if (sinceId != 0L && isLoadNew) sinceId else null,
                        maxId = if (maxId != Long.MAX_VALUE && !isLoadNew) maxId else null,
                        count = 20
                )
            } else {
                Chat.chatConversation(
                        uid = user.id,
                        sinceId = if (sinceId != 0L && isLoadNew) sinceId else null,
                        maxId = if (maxId != Long.MAX_VALUE && !isLoadNew) maxId else null,
                        count = 20
                )
            }
            // The one-to-one path treats the first element as the newest: ids 120..101 give
            // sinceId 121 and maxId 100, then reversed yields 101..120, so both paths hand the
            // store the same oldest-first order.
            apiObservable = remoteObservable.compose(applyTransformMoshi<DirectMessageModel>(DirectMessageModel::class.java))
                    .map { it.directMessages?.mapNotNull { it.transform() } ?: listOf() }
                    .map {
                        it.firstOrNull()?.id?.let { sinceId = sinceId.coerceAtLeast(it + 1) }
                        it.lastOrNull()?.id?.let { maxId = maxId.coerceAtMost(it - 1) }
                        it.reversed()
                    }
        }
        // Order matters: nicknames, media and audio length are set on the DirectGroupMessage items
        // before DecorateDirectMessageImpl turns the list into DirectMessage items. applyAsync
        // comes after all of these steps.
        apiObservable
                .compose(appendNick(stranger))
                .compose(DirectMsgAction.appendVideoCoverAndEmotion(stranger, user))
                .compose(appendAudio())
                .flatMap { DecorateDirectMessageImpl().rxDecorate(mutableList = it.toMutableList()) }
                .compose(applyAsync())
                .subscribe(object : ObserverAdapter<List<DirectMessage>>() {
                    override fun onNext(msgList: List<DirectMessage>) {
                        // loadNew replaces the store's contents with the latest page, while
                        // loadMore appends the older page.
                        if (isLoadNew) {
                            store.setData(msgList)
                        } else {
                            store.addData(msgList)
                        }
                        // The throttle is cleared only after the store is updated, so a
                        // scroll-triggered load can follow at once.
                        resetLoad()
                    }

                    // The store is left untouched here; the empty MsgLoadEvent, tagged as a new or
                    // more error with the conversation id, is how listeners learn that this load
                    // failed.
                    override fun onError(e: Throwable) {
                        resetLoad()
                        EventBus.getDefault().post(
                                Events.MsgLoadEvent(
                                        if (isLoadNew) Events.LoadEventType.load_new_error else Events.LoadEventType.load_more_error,
                                        ArrayList<DirectMessage>(), user.id
                                )
                        )
                    }
                })
    }

    override fun sendMsg(content: String) {
        DirectMsgUploadManage.uploadDm(content, store, user as User)
    }

    override fun sendMsg(msgContent: String, fids: String, msg: SendingDirectMsg) {
        LogUtil.d("Not yet implemented")
    }

    override fun uploadDMImage(content: String, file: String?) {
        // A null file is ignored without any event.
        if (file == null) return
        DirectMsgUploadManage.uploadDmImage(arrayListOf(file), store, user as User)
    }

    override fun addUserToBlock() {
        add2Block(user.id.toString())
    }

    override fun recoverUserFromBlock() {
        unBlock(user.id.toString())
    }

    override fun cancelSend() {
        //内部不实现
    }

    override fun deleteAllMessageWithUser(cStranger: Boolean) {
        // Passes whether the conversation is a group, plus the stranger flag, so deleteAllMsg can
        // tell the kinds of conversation apart.
        deleteAllMsg(user as User, user.isGroupUser(), cStranger)
    }

    /**
     * Success is judged differently: a group reads the boolean "result" field, a one-to-one chat
     * checks that the returned "id" equals msg.id, and a missing field counts as failure. On a
     * failed or errored call func is not run and the error is only logged.
     */
    override fun deleteDM(msg: DirectMessage, func: Func<Any>) {
        if (user.isGroupUser()) {
            Chat.groupDelMsg(msg.id, user.id).compose(applyTransformString())
                    .map { JSONObject(it) }
                    .map { it.optBoolean("result") }
        } else {
            Chat.chatDelMsg(msg.id).compose(applyTransformString())
                    .map { JSONObject(it) }
                    .map { it.optLong("id") == msg.id }
        }.compose(applyAsync())
                .subscribe(object : ObserverAdapter<Boolean>() {
                    override fun onNext(t: Boolean) {
                        // The row goes only when the server confirmed the delete.
                        if (t) func.run(t)
                    }

                    override fun onError(e: Throwable) {
                        LogUtilKT.e()
                    }
                })
    }

    override fun removeSending(msg: SendingDirectMsg?) {
        // Null messages are ignored, which keeps DirectMsgUploadManage free of null checks.
        if (msg == null) return
        DirectMsgUploadManage.removeSending(msg)
    }

    override fun reSendMsg(msg: SendingDirectMsg?) {
        if (msg == null) return
        DirectMsgUploadManage.reSendMsg(msg)
    }

    override fun saveFailCache() {
        DirectMsgUploadManage.saveCache(user.id)
    }

    /**
     * Only groups have bulletins, so for any other conversation this does nothing. A bulletin is
     * posted only when its bulletin_id differs from the value saved under "bulletin" plus the
     * group id, e.g. key "bulletin42" for group 42. The empty observer exists only to subscribe.
     */
    override fun loadBulletin() {
        if (user.isGroupUser()) {
            Chat.groupBulletin(user.id).compose(applyTransformString())
                    .doOnNext { s ->
                        JSONObject(s).optJSONObject("bulletin")?.let {
                            // fromJsonSafe returning null, or a response without a "bulletin"
                            // object, posts nothing.
                            val bulletin = JsonUtil.getInstance().fromJsonSafe(it.toString(), Bulletin::class.java)
                            if (bulletin != null &&
                                    Setting.getInstance().loadLong("bulletin" + user.id) != bulletin.bulletin_id) {
                                bulletin.parseContent()
                                EventBus.getDefault().post(
                                        Events.ShowBulletinMsgEvent(user.id.toString(), bulletin)
                                )
                            }
                        }
                    }
                    .compose(applyAsync())
                    .subscribe(object : ObserverAdapter<String>() {})

        }
    }

    /**
     * A non-zero error_code becomes a VellefenRuntimeException, which reaches the empty onError,
     * so the message stays as it was. For a group a true result also clears unread counts and maps
     * that reply back to true, while false passes through and nothing changes.
     */
    override fun reCallMsg(directMessage: DirectMessage) {
        if (user.isGroupUser()) {
            Chat.groupRecallMsg(directMessage.id, user.id)
                    .compose(applyTransformString())
                    .map { JSONObject(it) }
                    .map {
                        if (it.optInt("error_code") != 0) {
                            throw VellefenRuntimeException(it.optString("error"), it.optInt("error_code"))
                        }
                        it
                    }
                    .map { it.optBoolean("result") }
                    .flatMap {
                        // If the clear-unread call fails, the whole chain errors, so the local
                        // message is not changed even though the server accepted the recall.
                        if (it) Chat.groupRecallMsgClearUnread(user.id)
                                .map { true }
                        else Observable.just(it)
                    }
        } else {
            Chat.chatRecallMsg(directMessage.id).compose(applyTransformString())
                    .map { JSONObject(it) }
                    .map {
                        if (it.optInt("error_code") != 0) {
                            throw VellefenRuntimeException(it.optString("error"), it.optInt("error_code"))
                        }
                        it
                    }
                    .map { it.optLong("id") == directMessage.id }
        }.compose(applyAsync())
                .subscribe(object : Observer<Boolean> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: Boolean) {
                        // The recalled message becomes the recall note in place; the screen
                        // repaints its row.
                        if (t) {
                            directMessage.text = "你撤回了一条消息"
                            directMessage.dmType = 2
                            EventBus.getDefault().post(Events.DmsgReCallEvent(directMessage.id))
                        }
                    }

                    override fun onError(e: Throwable) {

                    }
                })
    }

    override fun uploadImage(images: List<String>?) {
        // A null list is ignored; a list is handed to the same upload path as uploadDMImage.
        if (images == null) return
        DirectMsgUploadManage.uploadDmImage(images, store, user as User)
    }

    /**
     * Only messages whose text equals the fixed voice marker are queried, one metaQuery each, and
     * flatMap lets the queries run together. att_sound_time is written only when the returned
     * fidstr matches the message's fid, with a missing or non-numeric soundtime giving 0. The
     * collected list is thrown away: collectInto only waits for every query, and the page is
     * re-emitted as msgList because the items were changed in place. A failed query fails the
     * whole page.
     */
    private fun appendAudio(): ObservableTransformer<List<DirectGroupMessage>, List<DirectGroupMessage>> {
        return ObservableTransformer { observable ->
            observable.flatMap { msgList ->
                val audios = msgList.filter {
                    //语音消息需通过 metaQuery 补充时长
                    it.text == "分享语音"
                }
                // A page with no voice messages passes through without any network call.
                if (audios.isEmpty()) {
                    Observable.just(msgList)
                } else {
                    Observable.fromIterable(audios)
                            .flatMap { msg ->
                                Chat.metaQuery(msg.att_fid)
                                        .doOnNext { result ->
                                            if (result.fidstr == msg.att_fid) {
                                                msg.att_sound_time = result.soundtime?.toIntOrNull() ?: 0
                                            }
                                        }
                                        .map { msg }
                            }
                            .collectInto(arrayListOf<DirectGroupMessage>()) { list, item -> list.add(item) }
                            .toObservable()
                            .map { msgList }
                }
            }
        }
    }

    /**
     * Nicknames apply only to group conversations that are not strangers; every other case returns
     * the page unchanged.
     */
    private fun appendNick(stranger: Boolean): ObservableTransformer<List<DirectGroupMessage>, List<DirectGroupMessage>> {
        return ObservableTransformer { observable ->
            if (stranger || !user.isGroupUser()) return@ObservableTransformer observable

            // nicknameMap is checked each time the transformer is applied, that is, on each load,
            // so only loads before the first successful fetch query the server.
            val nickMap = if (nicknameMap == null) {
                Observable.fromCallable {
                    val map = HashMap<String, Any>()
                    WeiboAPI.appendAuthSina(map)
                    map["gid"] = user.id
                    SinaRetrofitAPI.getWeiboSinaService().groupChatQueryNick(map)
                }.compose(applyTransformSina<GroupNickname>(GroupNickname::class.java))
                        .map {
                            val array = LongSparseArray<String>()
                            for (info in it.nickInfos) {
                                array.put(info.uid, info.nick)
                            }
                            nicknameMap = array
                            array
                        }
            } else {
                Observable.just(nicknameMap ?: LongSparseArray())
            }
            // zipWith pairs the page with the single nickname map and writes each known nickname
            // into the sender's remark.
            observable.zipWith(nickMap, BiFunction { t1, t2 ->
                t1.forEach {
                    val msg = it.sender ?: return@forEach
                    // Senders without an entry in the map keep whatever remark they already had.
                    val nick = t2.get(msg.id) ?: return@forEach
                    msg.remark = nick
                }
                t1
            })
        }
    }
}
