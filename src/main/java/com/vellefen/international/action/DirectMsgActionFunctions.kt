package com.vellefen.international.action

import androidx.collection.LongSparseArray
import com.google.gson.reflect.TypeToken
import com.sina.weibocare.R
import com.weibo.sdk.android.api.SinaRetrofitAPI
import com.weibo.sdk.android.api.WeiboAPI
import com.vellefen.international.api.applyTransformSina
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.Func
import com.vellefen.international.manager.UIManager
import com.vellefen.international.model.DirectGroupMessage
import com.vellefen.international.model.GroupNickname
import com.vellefen.international.model.sina.DirectMessage
import com.vellefen.international.utility.JsonUtil
import de.greenrobot.event.EventBus
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import org.json.JSONObject

/**
 * Writes each group member's group nickname into the senders of a loaded page (group chats only,
 * not in the strangers' box). The names are asked for once per action and kept in its
 * nicknameMap; a failed ask fails the load, and the next load asks again.
 */
internal class AppendNickTransformer(
        private val stranger: Boolean,
        private val action: DirectMsgAction
) : ObservableTransformer<List<DirectGroupMessage>, List<DirectGroupMessage>> {

    override fun apply(upstream: Observable<List<DirectGroupMessage>>): ObservableSource<List<DirectGroupMessage>> {
        if (stranger || !action.cUser.isGroupUser()) return upstream
        val cached = action.nicknameMap
        val nickMap = if (cached != null) {
            Observable.just(cached)
        } else {
            Observable.fromCallable {
                val map = HashMap<String, Any>()
                WeiboAPI.appendAuthSina(map)
                map["gid"] = action.cUser.id
                SinaRetrofitAPI.getWeiboSinaService().groupChatQueryNick(map)
            }.compose(applyTransformSina<GroupNickname>(GroupNickname::class.java))
                    .map {
                        val array = LongSparseArray<String>()
                        it.nickInfos?.forEach { info -> array.put(info.uid, info.nick) }
                        action.nicknameMap = array
                        array
                    }
        }
        return upstream.zipWith(nickMap, BiFunction { list, nicks ->
            list.forEach {
                val sender = it.sender ?: return@forEach
                val nick = nicks.get(sender.id) ?: return@forEach
                sender.remark = nick
            }
            list
        })
    }
}

/**
 * Reads a GraphQL page ({"data": {"conversation" | "public_conversation": {"messages": [...]}}})
 * into messages, newest first as the server sends them. No data at all fails the load; an empty
 * page ends it as empty (DataNotRightException with the matching event type).
 */
internal class CheckDataRightFunction(
        private val loadNew: Boolean,
        private val stranger: Boolean
) : Function<String, List<DirectGroupMessage>> {

    override fun apply(answer: String): List<DirectGroupMessage> {
        val data = JSONObject(answer).optJSONObject("data")
                ?: throw DirectMsgAction.DataNotRightException(
                        if (loadNew) Events.LoadEventType.load_new_error else Events.LoadEventType.load_more_error)
        val conversation = data.optJSONObject(if (stranger) "public_conversation" else "conversation")
                ?: data.optJSONObject("conversation") ?: data.optJSONObject("public_conversation")
        val messages = conversation?.optJSONArray("messages")
        if (messages == null || messages.length() == 0) {
            throw DirectMsgAction.DataNotRightException(
                    if (loadNew) Events.LoadEventType.load_new_empty else Events.LoadEventType.load_more_empty)
        }
        val list = ArrayList<DirectGroupMessage>()
        for (i in 0 until messages.length()) {
            val json = messages.getJSONObject(i)
            val msg = JsonUtil.getInstance().fromJsonSafe(json.toString(), DirectGroupMessage::class.java) ?: continue
            msg.dmType = json.optInt("dm_type", msg.dmType)
            json.optJSONArray("attachments")?.optJSONObject(0)?.let { att ->
                msg.att_fid = att.optString("fid").takeIf { it.isNotEmpty() }
                msg.att_file_name = att.optString("filename").takeIf { it.isNotEmpty() && it != "null" }
                msg.att_sound_time = att.optInt("soundtime")
            }
            msg.distinguishDMType()
            list.add(msg)
        }
        return list
    }
}

/** After decoration, hands a newer page to the conversation's store. */
internal class AsyncDecorateNewFunc(
        private val list: List<DirectMessage>,
        private val action: DirectMsgAction
) : Func<Any>() {
    override fun run(t: Any?) {
        action.dMsgStore.setData(list)
    }

    override fun fail(msg: Any?) {
        action.dMsgStore.setData(list)
    }
}

/** After decoration, hands an older page to the conversation's store. */
internal class AsyncDecorateMoreFunc(
        private val list: List<DirectMessage>,
        private val action: DirectMsgAction
) : Func<Any>() {
    override fun run(t: Any?) {
        action.dMsgStore.addData(list)
    }

    override fun fail(msg: Any?) {
        action.dMsgStore.addData(list)
    }
}

/**
 * The answer of the recall mutation: on success the message becomes the recall note in place and
 * its row is repainted; otherwise the server's reason is shown.
 */
internal class ReCallFunction(private val directMessage: DirectMessage) : (String?, Throwable?) -> Unit {
    override fun invoke(result: String?, error: Throwable?) {
        val recall = result?.let { JSONObject(it).optJSONObject("data")?.optJSONObject("groupchatrecall") }
        if (recall != null && recall.optBoolean("result")) {
            directMessage.text = recall.optJSONObject("info")?.optString("recall_text")
                    ?.takeIf { it.isNotEmpty() } ?: "你撤回了一条消息"
            directMessage.dmType = 2
            EventBus.getDefault().post(Events.DmsgReCallEvent(directMessage.id))
        } else {
            val reason = recall?.optString("error")?.takeIf { it.isNotEmpty() && it != "null" } ?: error?.message
            if (reason != null) UIManager.showSystemToast(reason) else UIManager.showSystemToast(R.string.send_fail)
        }
    }
}

/** One answer item of the one-to-one attachment batch query. */
internal class ChatBatchQuery(val id: Long, val attIds: List<Long>, val extText: ExtText) {
    internal class ExtText(val videoPicFid: Long)
}

/** The Gson type of the one-to-one attachment batch query's answer (a JSON array). */
internal class ChatBatchQueryToken : TypeToken<List<ChatBatchQuery>>()
