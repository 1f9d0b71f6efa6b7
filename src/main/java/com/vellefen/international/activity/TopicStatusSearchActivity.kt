/*
 * Searches posts inside a single topic. Results appear in two pager pages built from
 * `SuperTopicSearchFragment`: one created with `false` and titled hot, one created with `true` and
 * titled realtime. The tabs and pager stay hidden until the user presses the keyboard's search
 * action. Every later text change hides them again and clears both fragments' searches. `initView`
 * must run before `initListener`, because the listeners act on the `fragments` list that
 * `initView` fills.
 */
package com.vellefen.international.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityTopicStatusSearchBinding
import com.vellefen.international.ui.supertopicsearch.SuperTopicSearchContract
import com.vellefen.international.ui.supertopicsearch.SuperTopicSearchFragment
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils

/**
 * 超话微博搜索页
 */
class TopicStatusSearchActivity : BaseActivity() {

    private lateinit var binding : ActivityTopicStatusSearchBinding
    /**
     * Holds the pages as search views so `search` can be sent to each one; the adapter casts them
     * back to `Fragment`.
     */
    internal var fragments: MutableList<SuperTopicSearchContract.IView> = ArrayList()
    private var topicId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTopicStatusSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUpToolbar("")
        topicId = intent.getStringExtra("id") ?: ""
        initView()
        initListener()
    }

    override fun initView() {
        // Looks up the tag `FragmentPagerAdapter` gives each page
        // ("android:switcher:<pagerId>:<position>"). When the manager already holds a page after
        // state restore, the list keeps that instance instead of creating a new one.
        fragments.add(
                (supportFragmentManager.findFragmentByTag("android:switcher:${binding.viewpager.id}:0") as? SuperTopicSearchContract.IView)
                        ?: SuperTopicSearchFragment.newInstance(topicId, false)
        )

        fragments.add(
                (supportFragmentManager.findFragmentByTag("android:switcher:${binding.viewpager.id}:1") as? SuperTopicSearchContract.IView)
                        ?: SuperTopicSearchFragment.newInstance(topicId, true)
        )
        binding.viewpager.adapter = MyPagerAdapter(supportFragmentManager)
        binding.viewpager.offscreenPageLimit = 2
        // Results are hidden until the first search, and pager visibility later serves as the
        // "results shown" flag.
        binding.tabLayout.visibility = View.GONE
        binding.tabLayout.setupWithViewPager(binding.viewpager)
        binding.tabLayout.tabMode = TabLayout.MODE_FIXED
        binding.tabLayout.setSelectedTabIndicatorColor(Res.getColor(R.color.colorAccent))
        binding.tabLayout.setTabTextColors(Res.getColor(R.color.w_quarternary_time), Res.getColor(R.color.colorAccent))
        Utils.setIndicator(binding.tabLayout, 20, 75)

        binding.actSearchCancel.visibility = View.GONE
        binding.viewpager.visibility = View.GONE

        // Shows the keyboard on the input 150 ms after layout is queued.
        binding.viewpager.postDelayed(object :Runnable{
            override fun run() {
                ActivityUtils.showSoftKeyboard(me, binding.actSearchInput)
            }
        },150)
    }

    override fun initListener() {

        binding.actSearchInput.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit, including the clear done by the cancel button, so results
                // never stay on screen for outdated text.
                cancelSearchResult()
                binding.actSearchCancel.visibility = if (s.isNullOrBlank()) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        binding.actSearchInput.setOnEditorActionListener (object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is consumed by returning true; other editor actions fall
                // through to default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    startSearching(binding.actSearchInput.text.toString())
                    return true
                }
                return false
            }
        })
        binding.actSearchCancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Clearing the text triggers `afterTextChanged`, which hides the results and the
                // cancel button.
                binding.actSearchInput.setText("")
                ActivityUtils.showSoftKeyboard(me,binding.actSearchInput)
            }
        })
    }


    override fun onPause() {
        super.onPause()
        binding.actSearchInput.clearFocus()
    }


    private fun startSearching(key: String) {
        // Blank or whitespace-only input is ignored, so the results stay hidden.
        if(key.isBlank()){
            return
        }
        binding.tabLayout.visibility = View.VISIBLE
        binding.viewpager.visibility = View.VISIBLE
        // Both pages receive the same key and search in parallel.
        fragments.forEach {
            it.search(key)
        }
        ActivityUtils.hideSoftKeyboardNotAlways(me)
    }
    private fun cancelSearchResult(){
        // Does nothing unless results are shown. Otherwise it hides them, resets both fragments
        // with an empty key and returns to page 0.
        if(binding.viewpager.visibility == View.VISIBLE){
            binding.tabLayout.visibility = View.GONE
            binding.viewpager.visibility = View.GONE

            fragments.forEach {
                it.search("")
            }
            binding.viewpager.currentItem = 0
        }

    }

    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // Works only because every entry in `fragments` is a `SuperTopicSearchFragment`
            // instance.
            return fragments[position] as Fragment
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Position 0 gets the hot title and any other position gets the realtime title.
            return Res.getString(if (position == 0) R.string.hot else R.string.search_type_realtime)
        }
    }

}
