/*
 * Hosts `MsgStrangerFragment` in a swipeable activity under a toolbar titled with the stranger-DM
 * string.
 */
package com.vellefen.international.ui.msgstranger

import android.os.Bundle
import com.sina.weibocare.R
import com.vellefen.international.lib.swipeweico.SwipeActivity

class MsgStrangerActivity : SwipeActivity() {

    private var msgStrangerFragment: MsgStrangerFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_msg_stranger)
        setUpToolbar(getString(R.string.stranger_dm))
        msgStrangerFragment = MsgStrangerFragment.newInstance()
        val transaction = supportFragmentManager.beginTransaction()
        // Replaces rather than adds, so the container holds only one fragment. Committing with
        // state loss avoids a crash if the state has already been saved.
        transaction.replace(R.id.act_video_container, msgStrangerFragment!!).commitAllowingStateLoss()
    }
}
