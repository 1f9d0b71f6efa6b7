/*
 * Shows a topic's media in two swipeable tabs: an album page and a video card-list page.
 * `onCreate` calls `initData` before `initView` because the fragments are built from the `id`,
 * `user_id` and `type` values read from the intent. `initView` fills `fragments`, and
 * `MyPagerAdapter` reads that list to create pages and tab titles. If the activity is being
 * restored from saved state, it finishes itself instead of showing the pages again.
 */
package com.vellefen.international.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityTopicAlbumBinding
import com.vellefen.international.fragment.TopicAlbumFragment
import com.vellefen.international.ui.cardlistfragmentv3.CardlistFragmentV3Fragment
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.LogUtil
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils

class TopicAlbumActivity : BaseActivity() {

    private lateinit var binding : ActivityTopicAlbumBinding
    private var type: Int = 0
    /**
     * Shared with `MyPagerAdapter`, so list order is page order: index 0 is the album page and
     * index 1 the video page.
     */
    internal var fragments: MutableList<Fragment> = ArrayList()
    private var containerId: String = ""
    private var uid: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTopicAlbumBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUpToolbar(Res.getString(R.string.Media))

        initData()
        initView()

    }

    override fun initData() {
        // A missing extra becomes an empty string rather than null.
        intent.getStringExtra("id").let {
            this.containerId = it ?: ""
        }
        intent.getStringExtra("user_id").let {
            this.uid = it ?: ""
        }
        // Defaults to 0 when absent, which selects the trimmed-id branch in `initView`.
        this.type = intent.getIntExtra("type", 0)
    }

    override fun initView() {
        val fragment1 = TopicAlbumFragment.newInstance(containerId, uid, type)
        fragments.add(fragment1)
        // For type 0 the video page gets `containerId` without its first six characters, so the id
        // must be at least six characters long here.
        if(type == 0){
            // album 的移动端containerId 与video 不一致
            fragments.add(
                CardlistFragmentV3Fragment.newSuperTopicAlbumVideoFragment(containerId.substring(6, containerId.length), uid, type)
            );
        }else {
            fragments.add(
                CardlistFragmentV3Fragment.newSuperTopicAlbumVideoFragment(containerId, uid, type)
            );
        }
        binding.viewpager.adapter = MyPagerAdapter(supportFragmentManager)
        // A limit of 2 keeps both pages alive while switching tabs.
        binding.viewpager.offscreenPageLimit = 2
        binding.tabLayout.setupWithViewPager(binding.viewpager)
        binding.tabLayout.tabMode = TabLayout.MODE_FIXED
        binding.tabLayout.setSelectedTabIndicatorColor(Res.getColor(R.color.colorAccent))
        binding.tabLayout.setTabTextColors(Res.getColor(R.color.w_quarternary_time), Res.getColor(R.color.colorAccent))
        Utils.setIndicator(binding.tabLayout, 20, 75)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        LogUtil.d("save")
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        LogUtil.d("Restore")
        super.onRestoreInstanceState(savedInstanceState)
        // Closes the screen with no transition animation whenever saved state is restored.
        finishWithAnim(Constant.Transaction.NONE)
    }

    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Position 0 gets the Media title and every other position gets Video.
            return Res.getString(if (position == 0) R.string.Media else R.string.Video)
        }
    }
}
