/*
 * Scrolls the detail list to fixPos shifted by three positions, so fixPos 0 scrolls to position 3;
 * a negative fixPos leaves the list where it is.
 */
package com.vellefen.international.activity

import com.sina.weibocare.databinding.ActivityStatusDetailV2Binding

class SetCommentDataRunnable(
    private val fixPos: Int,
    private val activity: SeaStatusDetailActivity
) : Runnable {

    override fun run() {
        if (fixPos >= 0) {
            val binding: ActivityStatusDetailV2Binding = activity.binding
            binding.actDetailRecycler.scrollToPosition(fixPos + 3)
        }
    }
}
