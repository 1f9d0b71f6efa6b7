/*
 * Keeps a paged in-memory list of direct-message conversations and pushes every change to the
 * attached view as a CommonLoadEvent. loadNew and loadMore set the paging cursor and call load,
 * which rejects a new load started within one second of a pending one and otherwise runs loadV2.
 * On a fresh load, loadV2 fetches contacts, puts one merged entry from a second contact request in
 * front, moves top users first and lets DirectMsgUploadManage and the decorator handle the list.
 * It then replaces or extends mData. Deletions remove entries from mData and republish it.
 * attachView must precede loads for results to reach the view, and detachView disposes the load
 * subscriptions.
 */
package com.vellefen.international.ui.seamessagedirectmsg

import com.sina.weibocare.R
import com.weibo.sdk.android.ObserverAdapter
import com.weibo.sdk.android.api.SinaRetrofitAPI
import com.weibo.sdk.android.api.WeiboAPI
import com.vellefen.international.WApplication
import com.vellefen.international.action.DirectMsgUploadManage
import com.vellefen.international.action.deleteAllMsg
import com.vellefen.international.api.applyTransformMoshi
import com.vellefen.international.api.applyTransformString
import com.vellefen.international.api.applyAsync
import com.vellefen.international.api.getVellefenRuntimeException
import com.vellefen.international.flux.Events.CommonLoadEvent
import com.vellefen.international.flux.Events.LoadEventType
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.manager.DecorateMessageUserImpl
import com.vellefen.international.manager.IDecorateManager
import com.vellefen.international.manager.UIManager
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.sina.MessageUser
import com.vellefen.international.model.sina.User
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException
import com.vellefen.international.ui.seamessagedirectmsg.SeaMessageDirectMsgContract.IPresenter
import com.vellefen.international.ui.seamessagedirectmsg.SeaMessageDirectMsgContract.IView
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.LogUtilKT
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.CopyOnWriteArrayList

class SeaMessageDirectMsgPresenter : IPresenter {

    /**
     * Nullable so that callbacks arriving after detachView reach no view, since every use goes
     * through mView?.
     */
    private var mView: IView? = null
    val ID_UNFOLLOWING_MSG = "0000000001"
    val ID_SUBSCRIBE_MSG = "0000000003"
    /**
     * Start time of the pending load, or 0 when none; both completion and error reset it, so the
     * one-second throttle in load only blocks while a request is in flight.
     */
    private var lastLoading = 0L
    private val disposables = CompositeDisposable()
    /**
     * Starts at 1 and advances only after a non-empty result; loadMore derives its cursor from it.
     */
    private var page = 1
    /**
     * The same list instance is passed to the view in events, so later clear and addAll calls show
     * through that reference.
     */
    private val mData = CopyOnWriteArrayList<MessageUser>()
    /**
     * Offset sent as "cursor": 0 for a fresh load; after two successful loads page is 3, so
     * loadMore sends (3 - 1) * 50 = 100.
     */
    private var cursor = 0
    private var total: Int = 0

    override fun loadNew() {
        page = 1
        cursor = 0
        load(true)
    }

    override fun loadMore() {
        // The 50 matches the "count" requested per page in loadV2.
        cursor = (page - 1) * 50
        load(false)
    }

    override fun getData(): List<MessageUser> {
        // Returns a snapshot copy, so callers cannot change mData through it.
        return mData.toList()
    }

    override fun removeDirectMsg(data: MessageUser) {
        // Group conversations are deleted through deleteAllMsg and a callback; all others through
        // the removeDirectMsgCallable request.
        if (data.user?.isGroupUser() == true)
            deleteAllMsg(data.user as User, true, false) {
                _removeDirectMsg(data)
            }
        else
            Observable.fromCallable(removeDirectMsgCallable(data))
                .compose(applyTransformString()) // the raw answer: onNext reads it as text (Gson cannot read an object as a String)
                .compose(applyAsync()) // the request runs off the main thread (applyUIAsync subscribed it there)
                .subscribe(object : ObserverAdapter<String>() {
                    override fun onNext(t: String) {
                        // The local entry is removed before the body is checked, so it leaves the
                        // list whichever toast follows.
                        _removeDirectMsg(data)
                        // an empty body, "[]" or {"result":1} all count as success
                        if (!t.isNullOrEmpty() && t != "[]" && t.trim() != "{\"result\":1}") {
                            UIManager.showSystemToast(R.string.delete_fail)
                            return
                        }
                        UIManager.showSystemToast(R.string.delete_sucess)
                    }

                    override fun onError(e: Throwable) {
                        val vellefenRuntimeException = getVellefenRuntimeException(e)
                        val errorCode = vellefenRuntimeException?.errorCode
                        // Error code 101 shows no toast; loadV2 uses the same code for an empty
                        // result.
                        if (errorCode != 101) {
                            UIManager.showSystemToast(R.string.delete_fail)
                        }
                    }
                })
    }

    private fun _removeDirectMsg(data: MessageUser) {
        // Matches by user id and removes only the first match; when nothing matches, no event is
        // sent.
        val index = mData.indexOfFirst { it.user.id == data.user.id }
        if (index > -1) {
            mData.removeAt(index)
            mView?.showData(CommonLoadEvent(LoadEvent(LoadEventType.nofity_only, mData)))
        }
    }

    private fun loadV2(isLoadNew: Boolean) {
        Observable.fromCallable {
            val map = hashMapOf<String, Any>()
            WeiboAPI.appendAuthSina(map)

            // Page size of 50, tied to the cursor step in loadMore.
            map["count"] = 50
            map["cursor"] = cursor
            map["refresh_user_count"] = 0
            map["add_virtual_user"] = "3,4"
            map["need_back"] = "0,0"
            map["special_source"] = "3"
            map["is_include_group"] = 0
            SinaRetrofitAPI.getWeiboSinaService().getMessageContact(map)
        }.compose(applyTransformMoshi<MessageContactModel>(MessageContactModel::class.java))
            .map { model ->
                total = model.totalNumber
                model.contacts.map { it.transform() }
            }.compose(appendStrangerContact(isLoadNew))
            //最后置顶
            .map {
                // sortedByDescending is stable, so top users move to the front while server order
                // holds within each group.
                it.sortedByDescending { user ->
                    if (user.user.is_top_user()) {
                        1
                    } else {
                        0
                    }
                }
            }.flatMap { list ->
                DirectMsgUploadManage.updateLastSend(list)
                (DecorateMessageUserImpl() as IDecorateManager<MessageUser>).rxDecorate(list.toMutableList())
            }.compose(applyAsync()) // the request runs off the main thread (applyUIAsync subscribed it there)
            .subscribe(object : ObserverAdapter<List<MessageUser>>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Tracked so that detachView can cancel a load still in progress.
                    disposables.add(d)
                }

                override fun onNext(msgList: List<MessageUser>) {
                    if (msgList.isEmpty()) {
                        // An empty page becomes error code 101, so onError maps it to an *_empty
                        // event type rather than *_error.
                        onError(VellefenRuntimeException("empty data", 101))
                        return
                    }
                    if (isLoadNew) {
                        // A fresh load replaces the whole list; loadMore appends after the
                        // existing items.
                        mData.clear()
                        mData.addAll(msgList)
                    } else
                        mData.addAll(msgList)
                    page++
                    val next = LoadEventType.load_new_ok
                    mView?.showData(CommonLoadEvent(LoadEvent(next, mData)))
                }

                override fun onComplete() {
                    super.onComplete()
                    lastLoading = 0
                }

                override fun onError(e: Throwable) {
                    val vellefenRuntimeException = getVellefenRuntimeException(e)
                    val errorCode = vellefenRuntimeException?.errorCode
                    val isEmpty = errorCode == 101
                    // A failed fresh load empties mData, while a failed loadMore keeps the pages
                    // already shown.
                    val final = if (isLoadNew) {
                        mData.clear()
                        if (isEmpty) {
                            LoadEventType.load_new_empty
                        } else {
                            LoadEventType.load_new_error
                        }
                    } else {
                        if (isEmpty) {
                            LoadEventType.load_more_empty
                        } else {
                            LoadEventType.load_more_error
                        }
                    }
                    // The event carries an empty list, not mData.
                    mView?.showData(CommonLoadEvent(LoadEvent(final, listOf())))
                    lastLoading = 0
                }

            })
    }


    /**
     * Leaves the stream unchanged for loadMore; only a fresh load makes the second contact
     * request.
     */
    private fun appendStrangerContact(isLoadNew: Boolean): ObservableTransformer<List<MessageUser>, List<MessageUser>> =
        ObservableTransformer { upstream ->
            if (!isLoadNew) {
                upstream
            } else {
                upstream.flatMap { list ->

                    Observable.fromCallable {
                        val map = hashMapOf<String, Any>()
                        WeiboAPI.appendAuthSina(map)

                        map["count"] = 50
                        SinaRetrofitAPI.getWeiboSinaService().getMessagePublicContact(map)
                    }.compose(applyTransformMoshi<MessageContactModel>(MessageContactModel::class.java))
                        .map { model ->

                            LogUtilKT.logd(model)

                            // Folds every contact from the second request into one entry, using
                            // the first contact's message and user with unread counts summed, e.g.
                            // 2, 0 and 5 give 7.
                            if (model.contacts.isNotEmpty()) {
                                val first = model.contacts.first()
                                val last = first.message
                                val unread = model.contacts.sumBy { it.unreadCount }
                                val user = first.user

                                val unraed = MessageContact(
                                    last, unread, user
                                )
                                val msg = unraed
                                    .transform(true)
                                // The merged entry is put in front of the main contact list; with
                                // no contacts the list passes through as is.
                                listOf(msg) + list
                            } else {
                                list
                            }
                        }
                }
            }
        }

    private fun load(isLoadNew: Boolean) {

        // Within 1000 ms of a still-pending load, a loadMore returns silently and a loadNew
        // reports load_new_error.
        if (System.currentTimeMillis() - lastLoading < 1000) {
            if (isLoadNew) {
                mView?.showData(CommonLoadEvent(LoadEvent(LoadEventType.load_new_error, emptyList())))
            }
            return
        }

        lastLoading = System.currentTimeMillis()

        loadV2(isLoadNew)
    }

    private var blockStranger = false

    /**
     * Sets the sender and sortOrder by case (matching id, user type 1, or top user), then applies
     * the newer cached send data through updateFromCache.
     */
    private fun updateMsg(messageUser: MessageUser): MessageUser {

        if (ID_UNFOLLOWING_MSG == messageUser.user.idstr) {
            messageUser.direct_message.sender?.let {
                messageUser.user.avatarLarge = it.avatar
                messageUser.direct_message.sender = messageUser.user
            }
            // Read by filterFunc, which then drops entries with this same id.
            blockStranger = true
            messageUser.sortOrder = SORT_TYPE_STRANGER
        } else if (messageUser.user.type == 1) {
            if (messageUser.direct_message.sender_id == AccountsStore.getCurUserId()) {
                messageUser.direct_message.sender = AccountsStore.getCurUser()
            } else {
                messageUser.direct_message.sender = messageUser.user
            }
            messageUser.sortOrder = SORT_TYPE_DEFAULT
        } else if (messageUser.user.is_top_user()) {
            messageUser.sortOrder = SORT_TYPE_TOP
        }
        updateFromCache(messageUser)

        return messageUser
    }


    override fun updateTop(messageUser: MessageUser): Int {
        // Two stable sorts: message id descending, then top flag, giving top users first and
        // newest id first within each group.
        val result = mData.sortedByDescending { it.direct_message.id }
            .sortedByDescending { if (it.user.is_top_user()) 1 else 0 }
        mData.clear()
        mData.addAll(result)
        mView?.showData(CommonLoadEvent(LoadEvent(LoadEventType.nofity_only, mData)))
        // Position after reordering, found by equals; -1 when messageUser is not in mData.
        return mData.indexOf(messageUser)
    }


    /**
     * Returns the same object when either cache changed its direct_message, otherwise null.
     */
    override fun updateFromCache(messageUser: MessageUser): MessageUser? {
        var needUpdate = false

        val lastSendDirectMsg = DirectMsgUploadManage.getLastSendMsg(messageUser.user.id)

        if (lastSendDirectMsg != null) {
            if (lastSendDirectMsg != messageUser.direct_message) {
                // The cached last-sent message is used only when its id is greater than the
                // current one.
                if (lastSendDirectMsg.id > messageUser.direct_message.id) {
                    messageUser.direct_message = lastSendDirectMsg
                    needUpdate = true
                }
            }
        }

        // The last pending send for this user replaces the message whenever it differs, without an
        // id comparison.
        DirectMsgUploadManage.getSendDataById(messageUser.user.id)
            ?.lastOrNull()
            ?.let {
                if (it != messageUser.direct_message) {
                    messageUser.direct_message = it
                    needUpdate = true
                }
            }

        return if (needUpdate) messageUser else null
    }

    /**
     * Rejects entries with a missing user or message and the listed ids; the id above is rejected
     * only after updateMsg has set blockStranger.
     */
    private fun filterFunc(message: MessageUser?): Boolean {
        if (message?.user == null || message.direct_message == null)
            return false
        if (ID_SUBSCRIBE_MSG == message.user.idstr) {
            return false
        }
        if (blockStranger && ID_UNFOLLOWING_MSG == message.user.idstr) {
            return false
        }
        if ("0000000002" == message.user.idstr) {
            return false
        }
        // Parsed as type 1, or else a non-null net core together with enableGroupChat.
        return message.user.type == 1 || WApplication.getNetCore() != null && Constant.enableGroupChat
    }

    override fun attachView(view: IView) {
        mView = view
        LogUtilKT.logd()
    }

    override fun detachView() {
        mView = null
        // After dispose the CompositeDisposable disposes anything added later, so loads started
        // afterwards are cancelled at once.
        disposables.dispose()
        LogUtilKT.logd()
    }
}
