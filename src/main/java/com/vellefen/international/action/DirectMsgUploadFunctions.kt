package com.vellefen.international.action

import com.weibo.sdk.android.api.Chat
import com.vellefen.international.model.sina.SendingDirectMsg
import com.vellefen.international.model.vellefen.draft.VellefenException
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import org.json.JSONObject
import java.io.File

/** Sends each message the way DirectMsgUploadManage.v3Mode picks (chat API or GraphQL). */
internal object SwitchSendMsg : ObservableTransformer<SendingDirectMsg, SendingDirectMsg> {
    override fun apply(upstream: Observable<SendingDirectMsg>): ObservableSource<SendingDirectMsg> {
        return upstream.flatMap(SwitchSendMsgFunction)
    }
}

/**
 * Uploads a picture message's file first (init, then the bytes) and keeps the fid the server
 * gives it on the message; a message that already has its fid (a resend) is not uploaded again.
 */
internal object SwitchUploadImage : ObservableTransformer<SendingDirectMsg, SendingDirectMsg> {
    override fun apply(upstream: Observable<SendingDirectMsg>): ObservableSource<SendingDirectMsg> {
        return upstream.flatMap { msg ->
            if (!msg.fid.isNullOrEmpty()) {
                Observable.just(msg)
            } else {
                Observable.just(msg)
                        .compose(DirectMsgUploadManage.switchUploadInit())
                        .compose(DirectMsgUploadManage.switchUploadFile(msg.imagePath))
                        .map { fid ->
                            msg.fid = fid
                            msg
                        }
            }
        }
    }
}

/** Announces a message's picture to the upload host (name, size, MD5, recipient): its upload id. */
internal object SwitchUploadInit : ObservableTransformer<SendingDirectMsg, String> {
    override fun apply(upstream: Observable<SendingDirectMsg>): ObservableSource<String> {
        return upstream.flatMap { msg ->
            val path = msg.imagePath ?: throw VellefenException("no picture to send")
            Chat.uploadInit(DirectMsgUploadManage.getUploadInitParams(path, msg.toUser))
        }
    }
}

/** Sends the picture's bytes under the upload id: the fid it is stored under. */
internal class SwitchUploadFile(private val imagePath: String) : ObservableTransformer<String, String> {
    override fun apply(upstream: Observable<String>): ObservableSource<String> {
        return upstream.flatMap { uploadId -> Chat.uploadFile(uploadId, File(imagePath)) }
    }
}

/** The sent message in the send mutation's answer ({"data": {"message": {...}}}). */
internal object GraphqlSendQueryUnwrap : Function<String, JSONObject> {
    override fun apply(answer: String): JSONObject {
        val json = JSONObject(answer)
        return json.optJSONObject("data")?.optJSONObject("message")
                ?: throw VellefenException(json.optJSONArray("errors")?.optJSONObject(0)?.optString("message")
                        ?: "消息发送失败")
    }
}

/** A sent message takes the server's id, counts as sent and becomes the recipient's latest. */
internal class GraphqlSendQueryApply(private val msg: SendingDirectMsg) : Function<JSONObject, SendingDirectMsg> {
    override fun apply(message: JSONObject): SendingDirectMsg {
        msg.id = message.optLong("id")
        msg.changeState(2)
        DirectMsgUploadManage.removeSending(msg)
        DirectMsgUploadManage.saveLastSendMsg(msg.toUser.id, msg)
        return msg
    }
}

/** A send that failed marks its message failed (kept and shown for a resend). */
internal class GraphqlSendQueryOnError(private val msg: SendingDirectMsg) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        msg.changeState(1)
    }
}

/** Saves one recipient's unfinished messages under the account that wrote them. */
internal class UnFinishSaver(private val userId: Long) : Consumer<ArrayList<SendingDirectMsg>> {
    override fun accept(list: ArrayList<SendingDirectMsg>) {
        val first = list.firstOrNull() ?: return
        DirectMsgUploadManage.saveDataToCache(userId, DirectMsgUploadManage.toId(first), list)
    }
}
