package com.vellefen.international.ui.supertopicsearch

import com.vellefen.international.flux.Events
import com.vellefen.international.model.sina.Status
import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView
import com.vellefen.international.util.IStatusPresenter

/**
 * Posts found inside one super topic (SuperTopicSearchFragment).
 */
interface SuperTopicSearchContract {
    interface IView : BaseMvpView {
        fun showData(event: Events.CommonLoadEvent<Status>)
    }

    interface IPresenter : BaseMvpPresenter<IView>, IStatusPresenter {
        val view: IView?
    }
}
