package com.vellefen.international.activity

import android.os.Bundle
import com.sina.weibocare.R
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.ui.amazingcomment.AmazingCommentFragment

/**
 * The amazing comments on a screen of their own: discovery's amazing-comment list (posts with their
 * picked comments, under the most voted / newest / mine tabs) with no square of its own.
 */
class AmazingCommentActivity : SwipeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_amazing_comment)
        setUpToolbar(getString(R.string.amazing_comment_title))
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.amazing_comment_container, AmazingCommentFragment.newInstance(null))
                .commit()
        }
    }
}
