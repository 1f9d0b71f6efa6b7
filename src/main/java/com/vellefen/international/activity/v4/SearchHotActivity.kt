package com.vellefen.international.activity.v4

import android.os.Bundle
import com.sina.weibocare.R
import com.vellefen.international.fragment.HotSearchFragment
import com.vellefen.international.lib.swipeweico.SwipeActivity

/** The hot searches on a screen of their own (the search tab's list, with its search bar). */
class SearchHotActivity : SwipeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_hot)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.search_hot_container, HotSearchFragment())
                .commitNow()
        }
        setUpToolbar(getString(R.string.hot_search_title))
    }
}
