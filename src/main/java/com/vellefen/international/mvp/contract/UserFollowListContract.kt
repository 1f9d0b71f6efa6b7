package com.vellefen.international.mvp.contract

import com.vellefen.international.flux.Events
import com.vellefen.international.model.sina.User
import com.vellefen.international.mvp.presenter.GroupInfo

/** A user list (e.g. a user's fans) loaded page by page. */
interface UserFollowListContract {
    interface IView {
        /** The follow groups the list can be narrowed to. */
        fun initGroupInfos(groupInfo: MutableList<GroupInfo>?)

        /** A page arrived (or failed): load_new_* replaces, load_more_* appends. */
        fun showData(event: Events.CommonLoadEvent<User>)

        fun showSearchData(event: Events.FriendsActivityEvent?)
    }

    interface IPresenter {
        fun attachView(view: IView)
        fun subscribe()
        fun unsubscribe()
        fun loadNew()
        fun loadMore()
    }
}
