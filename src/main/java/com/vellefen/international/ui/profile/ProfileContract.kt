package com.vellefen.international.ui.profile

import com.vellefen.international.flux.Events
import com.vellefen.international.flux.model.Cards
import com.vellefen.international.flux.model.PicsEntry
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.sina.User
import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView
import com.vellefen.international.util.IStatusPresenter

/**
 * A user's profile (ProfileFragment): the user, the relation with the signed-in user (follow,
 * blacklist, fan), the album strip, and the user's posts filtered by [ProfileType].
 */
interface ProfileContract {
    interface IView : BaseMvpView {
        fun showData(event: Events.CommonLoadEvent<Status>)

        fun showAlbum(pics: List<PicsEntry>)

        fun showRefreshing()

        /** People like the one just followed (card: the card holding them). */
        fun showRecommendUsers(cards: List<Cards>, card: Cards?)

        fun updateFollow(isFollow: Boolean)

        /** The post filter changed. */
        fun showType()

        fun updateEmptyView(isLoading: Boolean = false)

        fun openAlbum()

        fun setCoverData()

        /** The posts are hidden: one of the two blocks the other. */
        fun showBlock(blockTip: String?)

        fun unBlock()

        fun stopCurrentVideo(videoId: String?)

        fun getOpenTab(): String
    }

    interface IPresenter : BaseMvpPresenter<IView>, IStatusPresenter {
        val profileModel: ProfileModel

        val profileType: ProfileType

        /** Reads the user the fragment was opened for: user_id, screen_name, user (json), isMyProfile. */
        fun parse(arguments: android.os.Bundle?)

        /**
         * Loads the user: success with the user, fail with why, then done once everything about
         * the user (relation, cover, album) is in, whatever failed.
         */
        fun loadUserInfo(success: (User) -> Unit, fail: (Throwable) -> Unit, done: (User?) -> Unit)

        /** Reads the user again after a change (avatar, name), without the posts. */
        fun updateUser()

        fun loadNew()

        fun loadMore()

        fun toggleProfileType(type: ProfileType)

        /** The user has article posts to filter by. */
        fun enableArticle(): Boolean

        fun callToAlbumActivity()

        fun requestFriendshipsCreate(uid: Long, screenName: String?, callback: (Boolean) -> Unit)

        fun requestFriendshipsDestroy(uid: Long, screenName: String?)

        /** A recommended user was followed from the card: the card shows it. */
        fun replaceRecommendUser(card: Cards)

        fun addToBlackList(uid: Long)

        fun removeFromBlackList(uid: Long)

        fun setInBlock(inBlack: Boolean)

        /** Stops the user following the signed-in user. */
        fun removeFans(uid: Long)

        fun updateRemark(user: User, remark: String)

        fun updateVellefenCoverUrl(cover: String)
    }
}
