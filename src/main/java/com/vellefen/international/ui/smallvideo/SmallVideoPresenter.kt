/*
 * Holds the short-video list and keeps it in step with loads run by SmallVideoActionV2, which is
 * given this presenter and the shared CompositeDisposable. Results return through setData, which
 * replaces the list, and addData, which appends to it. Each change pushes a fresh snapshot from
 * getDataList to the view, wrapped in a CommonLoadEvent. needUpdateLike updates one item and sends
 * nofity_only. detachView clears the view and disposes the CompositeDisposable, after which any
 * subscription added to it is disposed at once.
 */
package com.vellefen.international.ui.smallvideo

import com.sina.weibocare.R
import com.vellefen.international.WApplication
import com.vellefen.international.data.VideoModalOTO
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.utility.LogUtilKT
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

class SmallVideoPresenter : SmallVideoContract.IPresenter {


    private var mView: SmallVideoContract.IView? = null
    /**
     * A copy-on-write list, so getDataList can copy it while items are being added; every write
     * copies the backing array.
     */
    private val datas = CopyOnWriteArrayList<VideoModalOTO>()
    private val disposables = CompositeDisposable()
    private val mAction: SmallVideoContract.IAction = SmallVideoActionV2(this, disposables)

    override fun attachView(view: SmallVideoContract.IView) {
        this.mView = view
        LogUtilKT
    }

    override fun detachView() {
        this.mView = null
        disposables.dispose()
        LogUtilKT
    }

    override fun getAction(): SmallVideoContract.IAction = mAction

    /**
     * Only a load-more request shows the loading message, and it appears after the action has been
     * started.
     */
    override fun load(loadNew: Boolean) {
        mAction.load(loadNew)
        if (!loadNew && mView != null) {
            mView!!.displayMsg(WApplication.cContext.getString(R.string.loading_more_video))
        }
    }

    override fun needUpdateLike(statusId: Long, like: Boolean) {
        if (datas.isNotEmpty() && statusId > 0) {
            // Ids are stored as strings, so the Long is matched by its decimal text; for example,
            // 42 matches "42".
            var index = datas.indexOfFirst { it.statusId == statusId.toString() }
            if (index != -1) {
                // The item is replaced with a copy() rather than changed in place. A like adds
                // one; an unlike subtracts one but stops at zero, so a count of 0 stays 0.
                var newData = if (like) {
                    val likeCount = datas[index].likeCount + 1
                    datas[index].copy(likeCount = likeCount, isLiked = true)
                } else {
                    var likeCount = datas[index].likeCount
                    if (likeCount != 0) likeCount--
                    datas[index].copy(likeCount = likeCount, isLiked = false)
                }
                datas[index] = newData
                view?.showData(Events.CommonLoadEvent(LoadEvent.newLoadEvent(Events.LoadEventType.nofity_only, dataList)))
            }
        }
    }



    /**
     * Returns a read-only copy despite the MutableList type, so calling add on it throws
     * UnsupportedOperationException.
     */
    override fun getDataList(): MutableList<VideoModalOTO> = Collections.unmodifiableList(ArrayList(datas))

    override fun getView(): SmallVideoContract.IView? = mView

    override fun setData(statusList: MutableList<VideoModalOTO>) {
        datas.clear()
        datas.addAll(statusList)
        if (mView != null) {
            mView!!.showData(Events.CommonLoadEvent(LoadEvent.newLoadEvent(Events.LoadEventType.load_new_ok, dataList)))
        }
    }

    override fun addData(statusList: MutableList<VideoModalOTO>) {
        // Receives the count from before the append and the size of the new batch; for example, 20
        // existing items and 10 new ones pass (20, 10). The items are appended even when there is
        // no view.
        if (view != null) {
            //广告
            view!!.loadAdIfNeed(datas.size, statusList.size)
        }
        datas.addAll(statusList)
        view?.showData(Events.CommonLoadEvent(LoadEvent.newLoadEvent(Events.LoadEventType.load_more_ok, dataList)))
    }

}
