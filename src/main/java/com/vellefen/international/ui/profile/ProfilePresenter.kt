/*
 * Builds a ProfileModel from the fragment's arguments in parse, which must run before loadUserInfo
 * or loadNew because both read its userId. loadUserInfo then replaces the model with the server's
 * user and chains loadRelated. Posts are fetched page by page in loadStatuses, decorated, stored
 * in the delegated status list and reported to the view as LoadEvent types. Relation changes go
 * through call, which reduces any response to one ok flag. Every subscription is added to
 * disposables, so detachView cancels whatever is still running.
 */
package com.vellefen.international.ui.profile

import android.os.Bundle
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.api.applyAsync
import com.vellefen.international.api.getVellefenRuntimeException
import com.vellefen.international.api.loadUserInfo
import com.vellefen.international.api.topicDetail
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.flux.action.AbsTimelineAction
import com.vellefen.international.flux.model.Cards
import com.vellefen.international.manager.DecorateStatusImpl
import com.vellefen.international.manager.UIManager
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.WeiboResult
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.sina.StatusResult
import com.vellefen.international.model.sina.User
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.util.IStatusPresenter
import com.vellefen.international.utility.JsonUtil
import com.weibo.sdk.android.ObserverAdapter
import com.weibo.sdk.android.api.SinaRetrofitAPI
import com.weibo.sdk.android.api.WeiboAPI
import de.greenrobot.event.EventBus
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import retrofit.client.Response

/**
 * Keeps the profile's [ProfileModel] and its posts (the IStatusPresenter it is given), loads the
 * user, the album strip and the posts of the chosen [ProfileType] page by page, and carries out the
 * relation changes (follow, blacklist, fan, remark), telling the view and the app
 * (Events.ProfileFollowEvent, ProfileRemoveFanEvent, EventKotlin.ProfileUserBlackListEvent).
 */
class ProfilePresenter(private val statusPresenter: IStatusPresenter) : ProfileContract.IPresenter,
    IStatusPresenter by statusPresenter {

    /**
     * Nullable so callbacks arriving after detachView touch no view.
     */
    private var view: ProfileContract.IView? = null
    private val disposables = CompositeDisposable()
    private val action = ProfileAction()
    /**
     * The last page that loaded successfully; loadMore asks for page + 1.
     */
    private var page = 1
    /**
     * Set while a posts request runs; it holds back only loadMore, not loadNew.
     */
    private var loading = false
    /**
     * The flattened recommend row, replaced by loadRecommend and trimmed by replaceRecommendUser.
     */
    private var recommendCards: MutableList<Cards> = ArrayList()

    /**
     * Placeholder with userId 0 until parse runs; later changes assign copies of it.
     */
    override var profileModel: ProfileModel = ProfileModel(0, "", null, false)
        private set

    /**
     * Changed only by toggleProfileType; loadStatuses compares against it to drop stale answers.
     */
    override var profileType: ProfileType = ProfileType.All
        private set

    override fun attachView(view: ProfileContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
        // clear, unlike dispose, leaves the CompositeDisposable usable if a view attaches again.
        disposables.clear()
    }

    override fun getAction(): AbsTimelineAction = action

    /** Profiles of different users are different lists of the same page. */
    override fun getKey(): String = profileModel.userId.toString()

    /**
     * With no arguments the model gets userId 0, an empty name and a null user.
     */
    override fun parse(arguments: Bundle?) {
        val userId = arguments?.getLong("user_id") ?: 0L
        val userName = arguments?.getString("screen_name").orEmpty()
        val user = JsonUtil.getInstance().fromJsonSafe(arguments?.getString("user"), User::class.java)
        // The userId != 0 test keeps a missing id from matching the current user.
        val isMy = arguments?.getBoolean("isMyProfile") == true ||
            (userId != 0L && userId == AccountsStore.getCurUserId())
        // Explicit arguments win over the user JSON. Example: user_id 0 with a user of id 42 gives
        // userId 42 and a saved cover under "STR_VELLEFEN_COVER42"; an empty saved cover becomes
        // null.
        profileModel = ProfileModel(
            userId = if (userId != 0L) userId else user?.id ?: 0L,
            userName = if (userName.isNotEmpty()) userName else user?.screen_name.orEmpty(),
            user = user,
            isMyProfile = isMy,
            vellefenCoverUrl = Setting.getInstance().loadString(COVER_KEY + (if (userId != 0L) userId else user?.id ?: 0L)).ifEmpty { null }
        )
    }

    /**
     * An empty name is passed as null, so the lookup goes by id alone. On success isMyProfile
     * stays true once set. Both isInBlack and isBlock follow user.blocking, and blockTip is set
     * when either side blocks.
     */
    override fun loadUserInfo(success: (User) -> Unit, fail: (Throwable) -> Unit, done: (User?) -> Unit) {
        val model = profileModel
        loadUserInfo(model.userId, model.userName.ifEmpty { null })
            .compose(applyAsync())
            .subscribe(observer<User>({ user ->
                profileModel = profileModel.copy(
                    userId = user.id,
                    userName = user.screen_name.orEmpty(),
                    user = user,
                    isMyProfile = profileModel.isMyProfile || user.id == AccountsStore.getCurUserId(),
                    isInBlack = user.blocking,
                    isBlock = user.blocking,
                    isBlockMe = user.block_me,
                    blockTip = if (user.blocking || user.block_me) user.screen_name else null,
                    iplocation = user.ip_location
                )
                // done is not called here: loadRelated calls it once the likes flag answers.
                success(user)
                loadRelated(done)
            }, { e ->
                fail(e)
                // On failure done still runs, with whatever user parse found, possibly null.
                done(profileModel.user)
            }))
    }

    /** After the user: whether their likes show, and the album strip (not while blocked). */
    private fun loadRelated(done: (User?) -> Unit) {
        // The album and likes requests use the id from the just-updated model.
        val uid = profileModel.userId
        Observable.fromCallable {
            val params = HashMap<String, Any>()
            params["uid"] = uid
            content(com.weibo.sdk.android.api.VellefenRetrofitAPI.getInternationalService().isShowUserLike(params))
        }.map { body ->
            val o = org.json.JSONObject(body)
            // block_like_list 0 (or missing): the likes are public.
            o.optJSONObject("data")?.optInt("block_like_list", 0) == 0
        }.compose(applyAsync())
            .subscribe(observer<Boolean>({ show ->
                profileModel = profileModel.copy(isShowUserLike = show)
                done(profileModel.user)
            }, { _ -> done(profileModel.user) }))
        // The likes request is already out and still calls done; block mode holds back only the
        // album.
        if (profileModel.isBlockMode) {
            view?.showBlock(profileModel.blockTip)
            return
        }
        // The pics of every returned card are joined into one strip, and albumTotal is that
        // strip's size rather than a server count.
        topicDetail(albumContainer(uid), "", ALBUM_SIZE)
            .map { result -> result.cards.orEmpty().flatMap { it.pics.orEmpty() } }
            .compose(applyAsync())
            .subscribe(observer({ pics ->
                profileModel = profileModel.copy(albumData = pics, albumTotal = pics.size)
                // On an album error the view gets an empty strip.
                view?.showAlbum(pics)
            }, { _ -> view?.showAlbum(listOf()) }))
    }

    /**
     * Looks the user up by id only and ignores errors. On one's own profile it also writes the
     * fresh user into the signed-in account.
     */
    override fun updateUser() {
        loadUserInfo(profileModel.userId, null)
            .compose(applyAsync())
            .subscribe(observer<User>({ user ->
                profileModel = profileModel.copy(user = user, userName = user.screen_name.orEmpty())
                if (profileModel.isMyProfile) {
                    AccountsStore.getCurAccount()?.let { account ->
                        account.user = user
                        AccountsStore.updateAccount(account)
                    }
                }
                view?.setCoverData()
            }, { _ -> }))
    }

    override fun loadNew() = loadStatuses(true)

    override fun loadMore() = loadStatuses(false)

    /**
     * In block mode nothing is requested. A loadMore while any load runs is dropped. Example: with
     * page 3, loadMore asks for 4 and loadNew asks for 1.
     */
    private fun loadStatuses(isLoadNew: Boolean) {
        if (profileModel.isBlockMode) {
            view?.showBlock(profileModel.blockTip)
            return
        }
        if (loading && !isLoadNew) return
        loading = true
        val next = if (isLoadNew) 1 else page + 1
        val uid = profileModel.userId
        // Captured so an answer for a filter the user has since left can be recognised.
        val type = profileType
        Observable.fromCallable {
            val params = HashMap<String, Any>()
            WeiboAPI.appendAuthSina(params)
            params["uid"] = uid
            params["feature"] = type.value
            params["page"] = next
            params["count"] = PAGE_SIZE
            // An unparsable body becomes a DATA_OMIT error, which the error branch treats as "no
            // posts".
            JsonUtil.getInstance().fromJsonSafe(content(SinaRetrofitAPI.getWeiboSinaService().userTimeline(params)), StatusResult::class.java)
                ?: throw VellefenRuntimeException("", VellefenRuntimeException.DATA_OMIT)
        }.flatMap { result ->
            // The timeline rows show the decorated text (links, emotions, video info).
            val statuses = result.statuses?.toMutableList() ?: mutableListOf()
            // An empty page skips decoration; otherwise the decoration's output is discarded and
            // the original result is passed on.
            if (statuses.isEmpty()) Observable.just(result)
            else DecorateStatusImpl().rxDecorate(statuses).map { result }
        }.compose(applyAsync())
            .subscribe(observer<StatusResult>({ result ->
                loading = false
                // Stale filter: loading is already reset, but page and the list stay as they are.
                if (type != profileType) return@observer
                // page advances only after a successful answer.
                page = next
                val statuses: List<Status> = result.statuses?.toList().orEmpty()
                if (isLoadNew) setStatusList(statuses) else addStatusList(statuses)
                // Example: 13 posts for a count of 20 mean no more pages. This matters only on
                // loadMore, since loadNew with 13 still reports load_new_ok.
                val noMore = statuses.size < PAGE_SIZE
                show(
                    when {
                        // Checked on the whole stored list after the update, not on this page
                        // alone.
                        isLoadNew && getStatusList().isEmpty() -> Events.LoadEventType.load_new_empty
                        isLoadNew -> Events.LoadEventType.load_new_ok
                        noMore -> Events.LoadEventType.load_more_empty
                        else -> Events.LoadEventType.load_more_ok
                    }
                )
            }, { e ->
                loading = false
                // DATA_OMIT comes from the null parse above.
                val empty = getVellefenRuntimeException(e)?.errorCode == VellefenRuntimeException.DATA_OMIT
                // Only a first page that came back empty clears the list; failed loadMore calls
                // keep the rows already shown.
                if (isLoadNew && empty) setStatusList(listOf())
                show(
                    when {
                        isLoadNew && empty -> Events.LoadEventType.load_new_empty
                        isLoadNew -> Events.LoadEventType.load_new_error
                        empty -> Events.LoadEventType.load_more_empty
                        else -> Events.LoadEventType.load_more_error
                    }
                )
            }))
    }

    /**
     * The event always carries the full current list, not just the new page.
     */
    private fun show(type: Events.LoadEventType) {
        view?.showData(Events.CommonLoadEvent(LoadEvent.newLoadEvent(type, getStatusList())))
    }

    /**
     * Clears the old filter's rows before loadNew, which bypasses the loading guard. A reply for
     * the old filter is then dropped by the type check.
     */
    override fun toggleProfileType(type: ProfileType) {
        if (type == profileType) return
        profileType = type
        setStatusList(listOf())
        view?.showType()
        view?.showRefreshing()
        view?.updateEmptyView(true)
        loadNew()
    }

    /**
     * True when the model has a non-empty article container id.
     */
    override fun enableArticle(): Boolean = !profileModel.articleContainerId.isNullOrEmpty()

    override fun callToAlbumActivity() {
        view?.openAlbum()
    }

    /**
     * followChanged runs before the callback. Recommendations load only when the followed user is
     * the profile's own user.
     */
    override fun requestFriendshipsCreate(uid: Long, screenName: String?, callback: (Boolean) -> Unit) {
        relation("create", uid, screenName, { ok ->
            if (ok) followChanged(uid, true)
            callback(ok)
            if (ok && uid == profileModel.userId) loadRecommend(uid)
        })
    }

    /**
     * A failure shows a toast here because this method has no callback.
     */
    override fun requestFriendshipsDestroy(uid: Long, screenName: String?) {
        relation("destroy", uid, screenName, { ok ->
            if (ok) followChanged(uid, false) else UIManager.showSystemToast(com.sina.weibocare.R.string.process_fail)
        })
    }

    /**
     * The following flag is written into the model's user object in place. The event is posted for
     * any uid, including recommended users.
     */
    private fun followChanged(uid: Long, follow: Boolean) {
        if (uid == profileModel.userId) {
            profileModel.user?.following = follow
            view?.updateFollow(follow)
        }
        EventBus.getDefault().post(Events.ProfileFollowEvent(uid, follow))
    }

    /** People to follow next to the one just followed, shown under the header. */
    private fun loadRecommend(uid: Long) {
        // Each card's card_group is flattened, and a card without a group counts as itself.
        // Example: A with group [u1, u2] plus B gives [u1, u2, B].
        topicDetail(recommendContainer(uid), "", RECOMMEND_SIZE)
            .compose(applyAsync())
            .subscribe(observer({ result ->
                recommendCards = result.cards.orEmpty().flatMap { it.card_group ?: listOf(it) }.toMutableList()
                if (recommendCards.isNotEmpty()) view?.showRecommendUsers(recommendCards, result.cards?.firstOrNull())
            }, { _ -> }))
    }

    /**
     * Looked up by equality; a card not in the row is ignored.
     */
    override fun replaceRecommendUser(card: Cards) {
        val index = recommendCards.indexOf(card)
        if (index < 0) return
        // The followed user leaves the row; the others move up.
        recommendCards.removeAt(index)
        view?.showRecommendUsers(recommendCards, card)
    }

    override fun addToBlackList(uid: Long) = blackList(uid, true)

    override fun removeFromBlackList(uid: Long) = blackList(uid, false)

    /**
     * The name is read before the request. The event goes out on both outcomes, with a failure
     * flag of !ok; the model itself changes only through setInBlock.
     */
    private fun blackList(uid: Long, add: Boolean) {
        val name = profileModel.userName
        call({ params ->
            params["uid"] = uid
            if (add) SinaRetrofitAPI.getWeiboSinaService().blocksCreate(params) else SinaRetrofitAPI.getWeiboSinaService().blocksDestroy(params)
        }, { ok ->
            EventBus.getDefault().post(EventKotlin.ProfileUserBlackListEvent(uid.toString(), add, name, !ok))
            if (!ok) UIManager.showSystemToast(com.sina.weibocare.R.string.process_fail)
        })
    }

    /**
     * wasBlocked is read before the copy. unBlock is shown only when block mode was on and the
     * updated model no longer reports it.
     */
    override fun setInBlock(inBlack: Boolean) {
        val wasBlocked = profileModel.isBlockMode
        profileModel = profileModel.copy(isInBlack = inBlack, isBlock = inBlack, blockTip = if (inBlack) profileModel.userName else null)
        if (inBlack) {
            setStatusList(listOf())
            view?.showBlock(profileModel.blockTip)
        } else if (wasBlocked && !profileModel.isBlockMode) {
            view?.unBlock()
        }
    }

    /**
     * Success is announced app-wide; failure shows a toast.
     */
    override fun removeFans(uid: Long) {
        call({ params ->
            params["uid"] = uid
            SinaRetrofitAPI.getWeiboSinaService().followersDestroy(params)
        }, { ok ->
            if (ok) EventBus.getDefault().post(Events.ProfileRemoveFanEvent(uid))
            else UIManager.showSystemToast(com.sina.weibocare.R.string.process_fail)
        })
    }

    /**
     * The remark is written into the caller's user object, and the view refreshes through
     * updateFollow with its current follow state.
     */
    override fun updateRemark(user: User, remark: String) {
        call({ params ->
            params["uid"] = user.id
            params["remark"] = remark
            SinaRetrofitAPI.getWeiboSinaService().updateRemark(params)
        }, { ok ->
            if (ok) {
                user.remark = remark
                view?.updateFollow(user.following)
            } else {
                UIManager.showSystemToast(com.sina.weibocare.R.string.process_fail)
            }
        })
    }

    /**
     * Saved under COVER_KEY plus the user id, the same key parse reads back.
     */
    override fun updateVellefenCoverUrl(cover: String) {
        profileModel = profileModel.copy(vellefenCoverUrl = cover)
        Setting.getInstance().saveString(COVER_KEY + profileModel.userId, cover)
        view?.setCoverData()
    }

    /** Follows (create) or unfollows (destroy) a user; ok when the server took it. */
    private fun relation(kind: String, uid: Long, screenName: String?, done: (Boolean) -> Unit) {
        call({ params ->
            params["uid"] = uid
            screenName?.let { params["screen_name"] = it }
            if (kind == "create") SinaRetrofitAPI.getWeiboSinaService().friendshipsCreate(params)
            else SinaRetrofitAPI.getWeiboSinaService().friendshipsDestroy(params)
        }, done)
    }

    /** A signed-in request whose answer is {result: true} or the changed user. */
    private fun call(request: (HashMap<String, Any>) -> Response, done: (Boolean) -> Unit) {
        Observable.fromCallable {
            val params = HashMap<String, Any>()
            WeiboAPI.appendAuthSina(params)
            val body = content(request(params))
            val result = JsonUtil.getInstance().fromJsonSafe(body, WeiboResult::class.java)
            result?.isOk == true || JsonUtil.getInstance().fromJsonSafe(body, User::class.java)?.id?.let { it != 0L } == true
        }.compose(applyAsync())
            .subscribe(observer({ ok -> done(ok) }, { _ -> done(false) }))
    }

    /**
     * Each subscription's Disposable joins disposables, which is how detachView cancels it.
     */
    private fun <T : Any> observer(next: (T) -> Unit, error: (Throwable) -> Unit) = object : ObserverAdapter<T>() {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
        }

        override fun onNext(t: T) = next(t)

        override fun onError(e: Throwable) = error(e)
    }

    /**
     * Reads the whole body as UTF-8 text; use closes the reader afterwards.
     */
    private fun content(response: Response): String = response.body.`in`().bufferedReader().use { it.readText() }

    /** What the profile's rows call from their more menu (deleting one's own post). */
    private class ProfileAction : AbsTimelineAction()

    companion object {
        /**
         * Both the count sent with each request and the no-more threshold in loadStatuses.
         */
        const val PAGE_SIZE = 20
        private const val ALBUM_SIZE = 20
        private const val RECOMMEND_SIZE = 10
        private const val COVER_KEY = "STR_VELLEFEN_COVER"

        /** The card list of a user's pictures (as the album page reads it, TopicAlbumActivity id 107803). */
        @JvmStatic
        fun albumContainer(uid: Long): String = "107803_$uid"

        /**
         * Example: uid 42 gives "recommend_42".
         */
        @JvmStatic
        fun recommendContainer(uid: Long): String = "recommend_$uid"
    }
}
