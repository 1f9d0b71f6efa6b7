package com.vellefen.international.ui.profile

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.qihuan.core.EasyButton
import com.qihuan.core.EasyDialog
import com.vellefen.international.flux.model.Cards
import com.vellefen.international.model.sina.User
import com.vellefen.international.utility.openProfile
import com.vellefen.international.view.MySimpleRecycleAdapter

/** A tap on a recommended user's row opens that user's profile. */
class RecommendItemClickListener(private val header: View, private val user: User) : View.OnClickListener {
    override fun onClick(v: View?) {
        openProfile(v?.context ?: header.context, user)
    }
}

/**
 * "Unfollow" confirmed for a recommended user: the request goes out (the presenter tells a
 * failure) and the row shows the follow button again, so the next tap follows.
 */
class UnfollowCallback(
    private val header: ProfileUserHeader,
    private val user: User,
    private val adapter: MySimpleRecycleAdapter<Cards>
) : EasyDialog.SingleButtonCallback {
    override fun onClick(dialog: EasyDialog, which: EasyButton.EasyButtonType) {
        header.presenter.requestFriendshipsDestroy(user.id, user.screen_name)
        user.isFollowing = false
        adapter.notifyDataSetChanged()
    }
}

/**
 * End state of the recommend list's height animation: a list animated to 0 is hidden, and the
 * header remembers whether the list is open (the recommend button toggles on it).
 */
class AnimRecommendListener(private val recyclerHeight: Int, private val header: ProfileUserHeader) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        header.isShowRecommend = recyclerHeight > 0
        if (recyclerHeight <= 0) header.recommendRecyclerParent?.visibility = View.GONE
    }
}
