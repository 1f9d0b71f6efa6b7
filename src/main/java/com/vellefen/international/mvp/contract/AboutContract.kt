package com.vellefen.international.mvp.contract

/** The about screen: the app's version and icon. */
interface AboutContract {
    interface View {
        fun initView(version: String, icon: Int)
    }

    interface Presenter {
        fun attachView(view: View)
        /** Shows the version and icon on the attached view. */
        fun subscribe()
        fun unsubscribe()
    }
}
