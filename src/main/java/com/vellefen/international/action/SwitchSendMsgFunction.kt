/*
 * Picks the send request per message from DirectMsgUploadManage.v3Mode at the moment apply runs,
 * returning sendMsgV3 or graphqlSendQuery for that message.
 */
package com.vellefen.international.action

import com.vellefen.international.model.sina.SendingDirectMsg

import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object SwitchSendMsgFunction : Function<SendingDirectMsg, ObservableSource<out SendingDirectMsg>> {
    override fun apply(msg: SendingDirectMsg): ObservableSource<out SendingDirectMsg> {
        return if (DirectMsgUploadManage.v3Mode) {
            DirectMsgUploadManage.sendMsgV3(msg)
        } else {
            DirectMsgUploadManage.graphqlSendQuery(msg)
        }
    }
}
