/*
 * Shows two follow-topic pages, built by FollowTopicV3Fragment.newInstance with 0 and 1, as tabs
 * over a ViewPager. onCreate inflates the binding and sets the toolbar, then calls initView,
 * initData and initListener in that order. initView fills the fragment list before the adapter
 * reads it. The fragment list is shared by the activity and its inner pager adapter. The adapter
 * writes the instances it actually shows back into that list, so the app bar listener switches the
 * same fragments the pager displays.
 */
package com.vellefen.international.activity

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityFollowTopicBinding
import com.vellefen.international.ui.followtopicv2.FollowTopicV3Fragment
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils

class FollowTopicActivity : BaseActivity() {
    private lateinit var binding: ActivityFollowTopicBinding
    /**
     * Position in this list is page position: index 0 is the first tab and index 1 the second, and
     * getItem, getCount and instantiateItem all index into it.
     */
    internal var fragments: MutableList<FollowTopicV3Fragment> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFollowTopicBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpToolbar(Res.getString(R.string.follow_topic))
        initView()
        initData()
        initListener()
    }

    override fun initView() {
        fragments.add(FollowTopicV3Fragment.newInstance(0))
        fragments.add(FollowTopicV3Fragment.newInstance(1))
        binding.apply {
            viewpager.adapter = MyPagerAdapter(supportFragmentManager)
            // With only two pages, a limit of 2 keeps both fragments attached, so each one keeps
            // receiving setEnable calls while off screen.
            viewpager.offscreenPageLimit = 2
            tabLayout.setupWithViewPager(viewpager)
            tabLayout.tabMode = TabLayout.MODE_FIXED
            tabLayout.setSelectedTabIndicatorColor(Res.getColor(R.color.colorAccent))
            tabLayout.setTabTextColors(Res.getColor(R.color.w_quarternary_time), Res.getColor(R.color.colorAccent))
            Utils.setIndicator(tabLayout, 20, 75)
        }

    }

    override fun initListener() {
        // Fragments are only enabled while the app bar is fully expanded
        binding.appBar.addOnOffsetChangedListener { _, verticalOffset ->
            if (verticalOffset == 0) {
                // An offset of 0 means the app bar is fully expanded.
                fragments.forEach {
                    it.setEnable(true)
                }

            } else {
                fragments.forEach {
                    it.setEnable(false)
                    FollowTopicV3Fragment.Companion
                }
            }
        }
    }


    inner class MyPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * FragmentPagerAdapter can return a fragment it finds already in the FragmentManager, for
         * example after the activity is recreated, instead of the one from getItem. Storing that
         * instance keeps the list pointing at the attached fragment.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as FollowTopicV3Fragment
            fragments[position] = fragment
            return fragment
        }

        override fun getPageTitle(position: Int): CharSequence {
            // Only two fragments are added, so getCount is 2 and positions 0 and 1 are the ones
            // the tabs use.
            return when (position) {
                0 -> Res.getString(R.string.super_topic)
                1 -> Res.getString(R.string.topic)
                else -> getString(R.string.funny_page)
            }
        }
    }


}
