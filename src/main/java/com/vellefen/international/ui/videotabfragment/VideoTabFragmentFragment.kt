/*
 * Shows a two-page video screen: a tab strip bound to a pager whose adapter holds a list page and
 * a small-video page, both built once when the adapter is created. After the view exists, initView
 * finds the tab strip and pager, styles the tabs and binds them to a new adapter in the child
 * fragment manager. Visibility changes are passed to the page on screen and, when shown again,
 * logged as an analytics event, while changeTab and currentPosition move or read the pager's page.
 */
package com.vellefen.international.ui.videotabfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lib.weico.UmengAgent
import com.sina.weibocare.R
import com.vellefen.international.fragment.BaseFragment
import com.vellefen.international.fragment.ITab
import com.vellefen.international.ui.BaseMvpFragment
import com.vellefen.international.ui.cardlistfragmentv3.CardlistFragmentV3Fragment
import com.vellefen.international.ui.videotabfragment.smallvideotab.SmallVideoTabFragment
import com.vellefen.international.utility.Res

class VideoTabFragmentFragment : BaseMvpFragment<VideoTabFragmentContract.IView, VideoTabFragmentContract.IPresenter>(), VideoTabFragmentContract.IView, ITab {
    private var mTab: TabLayout? = null
    private var mViewPagerAdapter: VideoTabPagerAdapter? = null
    private var mViewpager: ViewPager? = null

    private class VideoTabPagerAdapter(fragmentManager: androidx.fragment.app.FragmentManager) : androidx.fragment.app.FragmentPagerAdapter(fragmentManager) {

        /**
         * List order fixes page order: index 0 is the list page and index 1 the small-video page,
         * matching getPageTitle.
         */
        private val fragments = listOf<BaseFragment>(CardlistFragmentV3Fragment.watchTogetherVideoFragment("native_video"), SmallVideoTabFragment.newInstance())
        override fun getItem(position: Int): androidx.fragment.app.Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * Any position other than 0 gets the second title, so this only fits a two-page list.
         */
        override fun getPageTitle(position: Int): CharSequence {
            if (position == 0) {
                return "视频"
            } else {
                return "小视频"
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection runs before inflating, so injected members are set before onViewCreated calls
        // initView.
        appComponent.inject(this)
        return inflater.inflate(R.layout.fragment_mvp_video_tab_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    override fun initView() {
        super.initView()
        mTab = view?.findViewById(R.id.tabs)
        mViewpager = view?.findViewById(R.id.video_viewpager)
        mTab?.setSelectedTabIndicatorColor(Res.getColor(R.color.colorAccent))
        mTab?.setTabTextColors(Res.getColor(R.color.w_quarternary_time), Res.getColor(R.color.colorAccent))
        // Pages go into the child fragment manager, the same manager that onHiddenChanged and
        // getCurrentFragment search.
        mViewPagerAdapter = VideoTabPagerAdapter(childFragmentManager)
        mViewpager?.adapter = mViewPagerAdapter
        // The pager must exist in the layout here; if findViewById found nothing, the !! throws.
        mTab?.setupWithViewPager(mViewpager!!)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the page now shown is told about the hidden change. The page is looked up in the
        // child manager by the tag the pager adapter gives it, so a restored page is found too.
        val pager = mViewpager
        val adapter = mViewPagerAdapter?.takeIf { it.count > 0 }
        if (pager != null && adapter != null) {
            // With pager id 42 and current item 1 the tag is android:switcher:42:1, because the
            // default item id is the position.
            childFragmentManager.findFragmentByTag("android:switcher:${pager.id}:${adapter.getItemId(pager.currentItem)}")?.onHiddenChanged(hidden)
        }
        if (!hidden) {
            UmengAgent.onEvent(activity, "open_discovery_tab")
        }
    }

    override fun changeTab(tabName: String, nextScheme: String) {
        // A tab scheme names the page by its title ("视频" or "小视频"); other names leave the
        // page as it is.
        val adapter = mViewPagerAdapter ?: return
        // A tabName equal to the second title gives index 1; no match returns before the pager is
        // touched.
        val index = (0 until adapter.count).firstOrNull { adapter.getPageTitle(it) == tabName } ?: return
        mViewpager?.currentItem = index
    }

    override fun getTabCount(): Int {
        // Zero until initView has created the adapter.
        return mViewPagerAdapter?.count?:0
    }

    override fun getCurrentFragment(): Fragment? {
        return childFragmentManager.fragments.run {
            when {
                // The pager position indexes the child manager's fragment list, and a position
                // past that list's end gives null.
                size > 0 && size > currentPosition -> get(currentPosition)
                else -> null
            }
        }
    }

    override val currentPosition: Int
        get() = mViewpager?.currentItem ?: 0

}
