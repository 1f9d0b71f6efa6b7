/*
 * Each method appends pipe-terminated key:value pairs to WlogAgent's base extension string. It
 * stores the result with WlogAgent under a fixed act code, then reports an event to UmengAgent
 * using the application context. The methods hold no state and never call one another, so they can
 * be called in any order by any caller that has the needed values.
 */
package com.vellefen.international.api

import com.lib.weico.UmengAgent
import com.lib.vellefen.wlog.WlogAgent
import com.vellefen.international.WApplication
import com.vellefen.international.fragment.BaseFragment
import com.vellefen.international.ui.amazingcomment.model.AmazingComment

/**
 * 结构化日志
 */
object LogAgent {

    /**
     * 点评模块拾评
     * @param amazingComment 评论
     * @param success 是否成功
     */
    fun pickAmazingEvent(amazingComment: AmazingComment, success: Boolean, failMsg: String?) = amazingComment.run {
        // Fields are written as "key:value|". With weiboId 1 and commentId 2, the added tail reads
        // "weiboId:1|commentId:2|result:false|".
        val sb = WlogAgent.getBaseExtString()
        sb.append("weiboId:${weiboId}|")
        sb.append("commentId:${commentId}|")
        sb.append("result:${success}|")
        // The msg pair is added only for a failure with a non-empty message, so a success never
        // logs failMsg even when one is passed.
        if (!success && failMsg.isNullOrEmpty().not()) {
            sb.append("msg:${failMsg}|")
        }
        WlogAgent.storeWLogForAct("5746", sb.toString())
        UmengAgent.onEvent(WApplication.cContext, "amazing_comment_pick")
    }

    /**
     * 点评模块操作点评
     * @param amazingComment 评论
     * @param action 操作类型
     */
    fun actionAmazingEvent(amazingComment: AmazingComment, action: String) = amazingComment.run {
        val sb = WlogAgent.getBaseExtString()
        sb.append("weiboId:${weiboId}|")
        sb.append("commentId:${commentId}|")
        sb.append("action:${action}|")
        val logStr = sb.toString()
        // "niu" and "un_niu" share one act code and every other action string goes to the other
        // code, while Umeng always receives the raw action.
        if (action == "niu" || action == "un_niu") WlogAgent.storeWLogForAct("5747", logStr)
        else WlogAgent.storeWLogForAct("5748", logStr)
        UmengAgent.onEvent(WApplication.cContext, "amazing_comment_action", action)
    }

    /**
     * 点评模块tab点击
     * @param tab tab name
     * @param auto 是否自动加载
     */
    fun tabAmazingEvent(tab: String, auto: Boolean) {
        val sb = WlogAgent.getBaseExtString()
        sb.append("tab:${tab}|");sb.append("autoRefresh:${auto}|")
        WlogAgent.storeWLogForAct("5749", sb.toString())
        // The Umeng label joins the tab and the auto flag: tab "hot" with auto true sends
        // "hot_auto", and with auto false sends "hot".
        UmengAgent.onEvent(WApplication.cContext, "amazing_comment_tab", "${tab}${if (auto) "_auto" else ""}")
    }

    /**
     * 点评模块tab时长
     * @param fragment 对应的Fragment
     * @param tab tab名
     * @param startTime 点击的时间戳
     */
    fun tabTimeEvent(fragment: BaseFragment, tab: String, startTime: Long) {
        val nowSeconds = System.currentTimeMillis() / 1000;
        WlogAgent.InitWlogInfoForTABEnd(fragment, "")
    }

    fun toSeeAmazingEvent() {
        WlogAgent.storeWLogForAct("5805", WlogAgent.getBaseExtString().toString())
        UmengAgent.onEvent(WApplication.cContext, "amazing_comment_load")
    }

    fun helpAmazingEvent() {
        WlogAgent.storeWLogForAct("5806", WlogAgent.getBaseExtString().toString())
        UmengAgent.onEvent(WApplication.cContext, "amazing_comment_help")
    }

    /**
     * 观点刷新
     * @param tab tab
     * @param loadNew 刷新的方向
     * @param auto 自动刷新
     */
    fun refreshAmazingEvent(tab: String, loadNew: Boolean, auto: Boolean) {
        // A true loadNew gives "loadNew" and a false one gives "loadMore", and the same word goes
        // both to Wlog and to the Umeng map.
        val loadType = if (loadNew) "loadNew" else "loadMore"
        WlogAgent.storeWLogForAct("5750", WlogAgent.getBaseExtString().append("tab:$tab|").append("load:${loadType}|")
            .append("autoRefresh:${auto}|").toString())
        // Uses the same Umeng event id as toSeeAmazingEvent and differs from it only by the tab
        // and load attribute map.
        UmengAgent.onEvent(WApplication.cContext, "amazing_comment_load", hashMapOf("tab" to tab, "load" to loadType))
    }
}
