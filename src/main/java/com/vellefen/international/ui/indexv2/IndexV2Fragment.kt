/*
 * Shows the following timeline inside a frame that also holds a hidden mask of quick post buttons.
 * wrap builds the frame and keeps the mask binding until onDestroyView, and initListener wires the
 * mask's taps. showData can reveal the mask after a successful first-page load for a signed-in
 * user, and only while a saved flag is unset. Loading goes through the injected presenter. The
 * empty view's button sends guests to sign-in and others to switch tab.
 */
package com.vellefen.international.ui.indexv2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.jude.easyrecyclerview.EasyRecyclerView
import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.sina.weibocare.databinding.LayoutHomeFrgMaskBinding
import com.vellefen.international.activity.v4.PhotoPickActivity
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.flux.Events
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.sina.Status
import com.vellefen.international.ui.StatusTimelineFragment
import com.vellefen.international.util.IStatusPresenter
import com.vellefen.international.util.openTab
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.Constant
import de.greenrobot.event.EventBus
import javax.inject.Inject

/**
 * The home tab's "关注" page: the signed-in user's following timeline. It loads on open, refreshes
 * on pull and on a second tap of the home tab, pages on scroll. The first time a signed-in user
 * sees it, a mask shows the quick ways to post (camera, album) until it is tapped away.
 */
class IndexV2Fragment : StatusTimelineFragment<IndexV2Contract.IView, IndexV2Contract.IPresenter>(),
    IndexV2Contract.IView {

    /**
     * It is lateinit and throws if read before inject runs, so detachPresenter checks
     * isInitialized before using it.
     */
    @Inject
    lateinit var presenter: IndexV2Contract.IPresenter

    /**
     * Held from wrap until onDestroyView and null outside that span, so every use goes through a
     * null check.
     */
    private var mask: LayoutHomeFrgMaskBinding? = null
    private val mOpenTab = openTab(javaClass)

    companion object {
        // Saved as true the first time the mask is shown. While it stays true, showMaskOnce never
        // shows the mask again.
        const val KEY_MASK_SHOWN = "BOOL_HOME_MASK_SHOWN"

        @JvmStatic
        fun newInstance(): IndexV2Fragment = IndexV2Fragment()
    }

    override fun inject() = appComponent.inject(this)

    override fun attachPresenter() = presenter.attachView(this)

    override fun detachPresenter() {
        if (this::presenter.isInitialized) presenter.detachView()
    }

    override fun wrap(inflater: LayoutInflater, list: EasyRecyclerView): View {
        val root = FrameLayout(inflater.context)
        root.addView(list, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Inflated with attachToRoot false and added after the list, so it lies over the list. It
        // starts hidden.
        val maskBinding = LayoutHomeFrgMaskBinding.inflate(inflater, root, false)
        maskBinding.root.visibility = View.GONE
        root.addView(maskBinding.root)
        mask = maskBinding
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view's mask is not kept or touched after this.
        mask = null
    }

    override fun initView() {
        super.initView()
        // If the empty view or the button is absent, the ?. calls skip setting the listener.
        recycler?.emptyView?.findViewById<TextView?>(R.id.home_frg_empty_btn)?.setOnClickListener {
            if (AccountsStore.isUnlogin()) {
                ActivityUtils.gotoLogin(context, null, null, "")
            } else {
                EventBus.getDefault().post(Events.HomeTimelineSwitchTab())
            }
        }
    }

    override fun initListener() {
        super.initListener()
        // This relies on wrap having run first. With mask null, no mask taps are wired.
        mask?.let { m ->
            m.homeFrgMask.setOnClickListener { hideMask() }
            // Each button hides the mask before acting, so the mask does not stay over the list
            // afterwards.
            m.homeFrgCamera.setOnClickListener {
                hideMask()
                EventBus.getDefault().post(Events.RequestOpenCamera())
            }
            m.homeFrgAlbum.setOnClickListener {
                hideMask()
                // Opens the photo picker in create-post mode.
                val intent = Intent(context, PhotoPickActivity.getPhotoPickClass())
                intent.putExtra(PhotoPickActivity.CREATE_WEIBO, true)
                WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP)
            }
        }
    }

    override fun showData(event: Events.CommonLoadEvent<Status>) {
        super.showData(event)
        // Only a load_new_ok result can show the mask; empty, failed and load-more results do not.
        if (event.loadEvent.type == Events.LoadEventType.load_new_ok) showMaskOnce()
    }

    override fun onRefresh() {
        presenter.loadNew()
    }

    override fun loadMore() {
        presenter.loadMore()
    }

    /**
     * A second tap on the home tab: back to the top and refresh, on the page that is showing.
     */
    fun onEventMainThread(event: Events.HomeTimelineRefreshEvent) {
        // Both checks must pass, so only the page the user is on refreshes, not other pages that
        // get the same event.
        if (!userVisibleHint || !isVisible) return
        refreshFromTop()
    }

    private fun showMaskOnce() {
        // A guest returns before the flag is written, so the flag is not used up. The flag is
        // saved before the mask shows, so a second load_new_ok does nothing.
        if (AccountsStore.isUnlogin() || Setting.getInstance().loadBoolean(KEY_MASK_SHOWN)) return
        Setting.getInstance().saveBoolean(KEY_MASK_SHOWN, true)
        mask?.root?.visibility = View.VISIBLE
    }

    /**
     * Returns true only while the mask is on screen, and false when there is no view.
     */
    fun isMaskShown(): Boolean = mask?.root?.visibility == View.VISIBLE

    fun hideMask() {
        // Does nothing when the view has been destroyed.
        mask?.root?.visibility = View.GONE
    }

    override fun getPresenter(): IStatusPresenter = presenter

    override fun getOpenTab(): String = mOpenTab

    /**
     * Actions from this timeline carry no extra parameters.
     */
    override fun getActionParams(): Bundle? = null

    override fun getType(): String = "CARDLIST_TYPE_INDEX"
}
