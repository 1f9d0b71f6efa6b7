/*
 * Hosts the watch-later list screen: it inflates the container layout, records an event and places
 * a new VideoSeeLaterFragment in act_video_container, giving that fragment first claim on back
 * presses.
 */
package com.vellefen.international.ui.videoseelater

import android.os.Bundle

import com.lib.weico.UmengAgent
import com.sina.weibocare.R
import com.vellefen.international.lib.swipeweico.SwipeActivity

class VideoSeeLaterActivity : SwipeActivity() {
    private var videoSeeLaterFragment: VideoSeeLaterFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_video_seelater)
        UmengAgent.onEvent(me, "scan_video_seeLater")
        videoSeeLaterFragment = VideoSeeLaterFragment.newInstance()
        supportFragmentManager.beginTransaction().replace(R.id.act_video_container, videoSeeLaterFragment!!).commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // The fragment returns true only when it used the press to leave selection mode.
        if (videoSeeLaterFragment?.onBackPressed() == true) return
        super.onBackPressed()
    }
}
