package com.vellefen.international.ui.funnyvideo

import android.os.Bundle
import com.vellefen.international.flux.Events
import com.vellefen.international.ui.StatusTimelineFragment
import com.vellefen.international.util.IStatusPresenter
import com.vellefen.international.util.openTab
import javax.inject.Inject

/**
 * The funny-video square of discovery ("native_funny"): a timeline of video posts, loaded on open,
 * refreshed on pull and on a reselect of its tab while it shows, paged on scroll.
 */
class FunnyVideoFragment : StatusTimelineFragment<FunnyVideoContract.IView, FunnyVideoContract.IPresenter>(),
    FunnyVideoContract.IView {

    @Inject
    lateinit var presenter: FunnyVideoContract.IPresenter

    private var categoryUrl: String? = null
    private val mOpenTab = openTab(javaClass)

    companion object {
        @JvmStatic
        fun newInstance(categoryUrl: String?): FunnyVideoFragment {
            val fragment = FunnyVideoFragment()
            fragment.arguments = Bundle().apply { putString("category_url", categoryUrl) }
            return fragment
        }
    }

    override fun inject() {
        appComponent.inject(this)
        categoryUrl = arguments?.getString("category_url")
    }

    override fun attachPresenter() = presenter.attachView(this)

    override fun detachPresenter() {
        if (this::presenter.isInitialized) presenter.detachView()
    }

    override fun onRefresh() {
        presenter.loadNew()
    }

    override fun loadMore() {
        presenter.loadMore()
    }

    /** A reselect of the discovery tab showing this square refreshes it. */
    fun onEventMainThread(event: Events.DiscoverySquareRefreshEvent) {
        if (event.square?.category_url != categoryUrl || !isVisible) return
        refreshFromTop()
    }

    override fun getPresenter(): IStatusPresenter = presenter

    override fun getOpenTab(): String = mOpenTab

    override fun getActionParams(): Bundle = Bundle().apply { putString("category_url", categoryUrl) }

    override fun getType(): String = "CARDLIST_TYPE_FUNNY_VIDEO"
}
