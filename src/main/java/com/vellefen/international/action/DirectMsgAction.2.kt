package com.vellefen.international.action

import com.sina.weibocare.R
import com.vellefen.international.flux.Events
import com.vellefen.international.manager.UIManager
import com.vellefen.international.model.sina.User
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.graphqlQuery

import de.greenrobot.event.EventBus

import org.json.JSONObject

/**
 * The stranger mutation takes the id as a top-level variable, while the other expects the map
 * wrapped under "msg" as its DelMsg input.
 */
fun deleteAllMsg(cUser: User, isGroup: Boolean, cStranger: Boolean, succ: () -> Unit = {}) {
    val map = HashMap<String, String>()
    map["id"] = cUser.id.toString()
    map["sessionType"] = if (!isGroup) "SINGLE" else "GROUP"
    val s = if (cStranger) JsonUtil.getInstance().toJson(map)
    else "{\"msg\": ${JsonUtil.getInstance().toJson(map)}}"
    graphqlQuery(if (cStranger) delStrangerMutation else delQuery, "delMsg", s, { s, e ->
        if (s != null && s.isNotEmpty()) {
            // The result field is named after the mutation that ran; a missing field or a false
            // result counts as failure.
            val data = JSONObject(s).optJSONObject("data")?.optJSONObject(
                    if (cStranger) "public_destroy_batch" else "delmsg"
            )
            val re = data?.optBoolean("result") == true
            if (re) {
                UIManager.showSystemToast(R.string.delete_sucess)
                // The caller's callback runs before the delete event is posted.
                succ()
                EventBus.getDefault().post(Events.DmDeleteAllMsgEvent("${cUser.id}"))
            } else UIManager.showSystemToast(R.string.delete_fail)
        } else UIManager.showSystemToast(R.string.delete_fail)
    })
}

private val delStrangerMutation = ("""
mutation delMsg(${"$"}id: String!) {
  public_destroy_batch(uid: ${"$"}id) {
    result
    error
    error_code
  }
}

""")

private val delQuery = ("""
mutation delMsg(${"$"}msg: DelMsg) {
  delmsg(msg: ${"$"}msg) {
    result
    error
    error_code
  }
}
""")
