package com.vellefen.international.mvp.contract

/** The funny-video contributors' ranking: who sent in most videos. */
interface FunnyContributeContract {
    /** A contributor: their id, name, avatar and how many videos they sent in. */
    class VellefenUser {
        var user_id: Long = 0
        var screen_name: String? = null
        var profile_image_url: String? = null
        var contribution: Int = 0
    }

    interface IView {
        /** The ranking, first place first. */
        fun showContributeData(data: List<VellefenUser>)
    }

    interface IPresenter {
        fun attachView(view: IView)
        fun subscribe()
        fun unsubscribe()
    }
}
