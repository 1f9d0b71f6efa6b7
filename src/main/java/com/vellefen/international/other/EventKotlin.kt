package com.vellefen.international.other

import com.vellefen.international.action.SEX
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.model.GroupChatQuery
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.sina.UnreadMsg
import com.vellefen.international.model.sina.User
import com.vellefen.international.model.vellefen.Account

/**
 * EventBus events of the Kotlin-era screens (see also flux.Events). Each carries only what its
 * listeners read.
 */
class EventKotlin {

    /** WeChat handed back an authorisation code for logging in. */
    class WXLoginEvent(val code: String)

    /** Unread counts changed; target, when set, names the one screen class meant. */
    class MsgUpdateEvent @JvmOverloads constructor(val unreadMsg: UnreadMsg?, val target: Class<*>? = null) {
        fun classCheckOK(clazz: Class<*>): Boolean = target == null || target == clazz
    }

    /** An avatar in a group chat was tapped: mention the user ("@name "). */
    class MsgAvatarEvent(val userName: String)

    class GroupNameChangeEvent(val newName: String, val userId: Long)

    class MsgGroupMemberAddEvent(val userId: Long, val userList: List<User>)

    class MsgGroupMemberRemoveEvent(val userId: Long, val user: User)

    /** The users the signed-out start screen shows. */
    class UnLoginMainUserEvent(val data: List<User>)

    /** The nearby lists show only this sex from now on. */
    class NearbyChildSexFilterEvent(val sex: SEX)

    class GroupChatSettingEvent(val chatQuery: GroupChatQuery)

    class GroupChatSettingMemberEvent(val loadEvent: LoadEvent<*>, val noMore: Boolean)

    class MsgGroupManageMemberEvent(val loadEvent: LoadEvent<*>)

    /** A group was made from the users picked as a post's share range; the compose screen takes it. */
    class CreateGroupAtCompose(val group: com.vellefen.international.model.MessageGroupUser)

    class MsgGroupManageMemberSearchEvent(val loadEvent: LoadEvent<*>)

    class CreateDmHistoryEvent(val data: List<User>)

    class CreateDmFriendsEvent(val data: List<User>)

    class CreateDmSearchLocalEvent(val data: List<User>)

    class CreateDmSearchNetEvent(val loadEvent: LoadEvent<*>)

    /** The user blocked (inBlack) or unblocked a user; errorHappen when the request failed. */
    class ProfileUserBlackListEvent @JvmOverloads constructor(
        val userId: String,
        val inBlack: Boolean,
        val screenName: String? = null,
        val errorHappen: Boolean = false
    )

    class SuperTopicCoverUpdateEvent(val superTopicId: String, val picUrl: String)

    /** A post was edited; its page reloads it. */
    class StatusEditEvent(val data: Status)

    class EditHistoryLoadEvent(val action: Any?, val loadEvent: LoadEvent<Status>)

    class StarUserEvent(val loadEvent: LoadEvent<User>)

    class StarUserSearchEvent(val users: List<User>)

    /** The comment box closed with this text unsent, written as that account on that post. */
    class ExpressionDismissEvent(val account: Account?, val statusId: Long, val currentText: String)

    class FavorWebsiteEvent(val loadEvent: LoadEvent<com.vellefen.international.model.FavorWebsite>)

    /** A saved page was removed: its row ([position]; -1 when removed elsewhere, e.g. in the browser) and the page. */
    class FavorWebsiteRemoveEvent @JvmOverloads constructor(val position: Int, val favor: com.vellefen.international.model.FavorWebsite? = null)

    /** A page of a topic's list (its album) loaded into [store]. */
    class TopicDetailDataEvent<T>(val store: Any?, val loadEvent: LoadEvent<T>)

    class FavoriteChildRefreshAbleEvent(val enableRefresh: Boolean)

    /** Open the comment sheet of that small video (the page's [openTab] shows it). */
    class SmallVideoBottomSheetEvent(val videoModalOTO: com.vellefen.international.data.VideoModalOTO, val openTab: String)

    /** The small-video list of that page moved on to its next video. */
    class SmallVideoNextEvent(val openTab: String)

    /** The blacklist page's answer: a failed load's message, or whether nobody is blocked, and the blocked users' cards. */
    class BlackListLoadEvent(val error: String?, val emtpy: Boolean, val card_group: MutableList<com.vellefen.international.flux.model.Cards>?)
}
