/*
 * Shows one SmallVideoFragment full screen, built from the intent's "status" JSON string and its
 * optional "video" bundle. The activity closes at once when "status" is missing. While the
 * activity is alive, it takes events from the default EventBus. Bottom-sheet events open a comment
 * sheet, and next events move the fragment on. Both act only when the event's openTab matches the
 * fragment's.
 */
package com.vellefen.international.ui.smallvideo

import android.os.Bundle
import com.sina.weibocare.R
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.ui.smallvideo.comment.CommentBottomSheetFragment
import de.greenrobot.event.EventBus

class SmallVideoActivity : SwipeActivity() {
    private lateinit var videoJson: String
    private var videoBundle: Bundle? = null
    private lateinit var smallVideoFragment: SmallVideoFragment
    private var bottomSheetFragment: CommentBottomSheetFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        seaVideoTheme = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_small_video)
        // Returning before register() means an activity that fails intent parsing never receives
        // bus events.
        if (initIntent().not()) {
            finish()
            return
        }
        EventBus.getDefault().register(this)

        smallVideoFragment = SmallVideoFragment.newInstance(videoJson, videoBundle)
        // commitAllowingStateLoss lets the commit go through even if state has already been saved,
        // at the cost of possibly losing it on restore.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_layout, smallVideoFragment)
                .commitAllowingStateLoss()
    }

    fun onEventMainThread(event: EventKotlin.SmallVideoBottomSheetEvent) {
        // Ignores events until onCreate has assigned the fragment.
        if (!this::smallVideoFragment.isInitialized) {
            return
        }
        if (smallVideoFragment.openTab == event.openTab) {
            // The existing sheet is kept when its videoId matches the event's video, so a new
            // sheet is created only for a different video.
            if (event.videoModalOTO.videoId != bottomSheetFragment?.videoId)
                bottomSheetFragment =
                    CommentBottomSheetFragment.newInstance(event.videoModalOTO)
            bottomSheetFragment?.show(supportFragmentManager, "bottomSheet")
        }
    }

    fun onEventMainThread(event: EventKotlin.SmallVideoNextEvent) {
        // Does not advance while the comment sheet is visible, so the video does not change
        // underneath it.
        if (event.openTab == smallVideoFragment.openTab && bottomSheetFragment?.isVisible!=true)
            smallVideoFragment.videoNext()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Returns false only when "status" is absent. "video" may be null and is passed on as it is.
     */
    private fun initIntent(): Boolean {
        with(intent) {
            videoJson = getStringExtra("status") ?: return false
            videoBundle = getBundleExtra("video")
            return true
        }
    }
}
