/*
 * Defines the MVP roles of the stranger-message screen. The action loads pages and feeds the
 * presenter's list through `setData` or `addData`. The view then redraws from `getDataList` when
 * `showData` is called.
 */
package com.vellefen.international.ui.msgstranger

import com.vellefen.international.ui.BaseMvpAction
import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView
import com.vellefen.international.ui.seamessagedirectmsg.MessageContact

interface MsgStrangerContract {
    interface IView : BaseMvpView {
        /**
         * A null `errorMsg` means success, and `isLoadNew` tells a refresh apart from a load-more.
         */
        fun showData(errorMsg: String?, isLoadNew: Boolean)
    }

    interface IPresenter : BaseMvpPresenter<IView> {
        /**
         * May return null once the view has been detached, so callers use a safe call.
         */
        fun getView(): IView?

        fun setData(contact: List<MessageContact>)

        fun addData(contact: List<MessageContact>)

        fun getDataList(): List<MessageContact>

        fun load(isLoadNew: Boolean)
    }


    abstract class IAction : BaseMvpAction
}
