package com.vellefen.international.ui.hotweibo

import android.os.Bundle
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.model.DiscoverySquare
import com.vellefen.international.ui.StatusTimelineFragment
import com.vellefen.international.util.IStatusPresenter
import com.vellefen.international.util.openTab
import javax.inject.Inject

/**
 * The hot timeline for everyone, guests included: the home tab's "推荐" page, the hot square of
 * discovery, the "native_tl" card list. Loads on open, refreshes on pull and on a second tap of
 * the home tab while it shows, pages on scroll.
 */
class HotWeiboFragment : StatusTimelineFragment<HotWeiboContract.IView, HotWeiboContract.IPresenter>(),
    HotWeiboContract.IView {

    @Inject
    lateinit var presenter: HotWeiboContract.IPresenter

    private var square: DiscoverySquare? = null
    private val mOpenTab = openTab(javaClass)

    companion object {
        @JvmStatic
        fun newInstance(square: DiscoverySquare?): HotWeiboFragment {
            val fragment = HotWeiboFragment()
            fragment.arguments = Bundle().apply { putSerializable("discoverySquare", square) }
            return fragment
        }
    }

    override fun inject() {
        appComponent.inject(this)
        square = arguments?.getSerializable("discoverySquare") as? DiscoverySquare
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

    fun onEventMainThread(event: Events.HomeTimelineRefreshEvent) {
        if (!userVisibleHint || !isVisible) return
        refreshFromTop()
    }

    override fun getPresenter(): IStatusPresenter = presenter

    override fun getOpenTab(): String = mOpenTab

    override fun getActionParams(): Bundle = Bundle().apply { putSerializable("discoverySquare", square) }

    override fun getType(): String = "CARDLIST_TYPE_HOT"
}
