package com.vellefen.international.ui.amazingcomment

import android.text.SpannableString
import com.google.gson.reflect.TypeToken
import com.vellefen.international.api.applyTransformIntl
import com.vellefen.international.flux.action.AbsTimelineAction
import com.vellefen.international.flux.model.DiscoveryExt
import com.vellefen.international.flux.model.VellefenEntry
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException
import com.vellefen.international.ui.amazingcomment.model.AmazingData
import com.vellefen.international.util.IStatusPresenter
import com.vellefen.international.util.StatusTimelineLoader
import com.vellefen.international.utility.ParamsUtil
import com.weibo.sdk.android.api.VellefenRetrofitAPI
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Loads the posts with amazing comments of the chosen tab page by page; the first page also brings
 * the tabs and the tip for the header. A page without posts ends the list.
 */
class AmazingCommentPresenter(statusPresenter: IStatusPresenter) : AmazingCommentContract.IPresenter,
    IStatusPresenter by statusPresenter {

    /** The list's data: the posts, and the tabs and tip (DiscoveryExt's fields). */
    class AmazingPage : DiscoveryExt() {
        var statuses: List<Status>? = null
    }

    override var view: AmazingCommentContract.IView? = null
        private set
    override var type: String = AmazingCommentHeader.key_amazing_comments
    override var ext: DiscoveryExt? = null
        private set
    private val disposables = CompositeDisposable()
    private val action = object : AbsTimelineAction() {}

    private val loader = StatusTimelineLoader(this, disposables, { view?.showData(it) }) { page, _ ->
        val tab = type
        Observable.fromCallable {
            val params = ParamsUtil.getInternationParams()
            params["type"] = tab
            params["page"] = page
            params["count"] = PAGE_SIZE
            VellefenRetrofitAPI.getGodCommentApi().list(params)
        }
            .compose(applyTransformIntl<VellefenEntry<AmazingPage>>(object : TypeToken<VellefenEntry<AmazingPage>>() {}.type))
            .map { entry ->
                val data = entry.data ?: throw VellefenRuntimeException("", 101)
                if (page == 1) {
                    AndroidSchedulers.mainThread().scheduleDirect {
                        ext = data
                        view?.updateHeader()
                    }
                }
                // An empty first page empties the list (a tab with no picks); an empty later one ends it.
                val statuses = data.statuses.orEmpty()
                // The rows draw a comment's text from its spanned form.
                statuses.forEach { status ->
                    (status.multiEntryWrapper?.entry as? AmazingData)?.comments?.forEach {
                        if (it.decTextSapnned == null) it.decTextSapnned = SpannableString(it.text.orEmpty())
                    }
                }
                statuses
            }
    }

    override fun attachView(view: AmazingCommentContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
        disposables.clear()
    }

    override fun getAction(): AbsTimelineAction = action

    override fun loadNew() = loader.load(true)

    override fun loadMore() = loader.load(false)

    companion object {
        const val PAGE_SIZE = 20
    }
}
