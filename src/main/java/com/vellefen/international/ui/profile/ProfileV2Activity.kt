/*
 * Hosts a ProfileFragment for the user named by the launching intent. onCreate builds the fragment
 * from the extras and swaps it into the container. If that throws IllegalArgumentException, the
 * user sees a not-found toast and the activity closes. The fragment reference is kept so that back
 * presses and getUserId go through it.
 */
package com.vellefen.international.ui.profile

import android.os.Bundle
import com.lib.weico.UmengAgent
import com.sina.weibocare.R
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.manager.UIManager
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.sina.User
import com.vellefen.international.utility.JsonUtil

class ProfileV2Activity : SwipeActivity() {
    private var profileFragment: ProfileFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        changeStatusBar = false
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mvp_profile)
        UmengAgent.onEvent(me, "open_profile", "me")
        try {
            profileFragment = unwrapIntent()
            supportFragmentManager.beginTransaction()
                    .replace(R.id.act_container, profileFragment!!)
                    .commitAllowingStateLoss()
        } catch (e: IllegalArgumentException) {
            UIManager.showSystemToast(R.string.user_not_exist)
            finish()
        }
    }

    private fun unwrapIntent(): ProfileFragment {
        intent.apply {
            var user: User? = null
            // A user JSON extra, when it parses, overrides the separate id and screen-name extras.
            val userString: String? = getStringExtra("user")
            var userId: Long = getLongExtra("user_id", 0L)
            var userScreenName: String? = getStringExtra("screen_name")
            if (userString?.isNotEmpty() == true) {
                user = JsonUtil.getInstance().fromJsonSafe(userString, User::class.java, false)
                if(user != null){
                    userId = user.id
                    userScreenName = user.screen_name
                }
            }

            // For example, an intent with no extras gives id 0 and no name, which counts as the
            // current account's own profile.
            val isMySelf = isMyProfile(userId, userScreenName)
            if (isMySelf) {
                userId = AccountsStore.getCurUserId()
                userScreenName = AccountsStore.getCurUser().getScreen_name()
                user = AccountsStore.getCurUser()
            }
            return ProfileFragment.newInstance(userId, userScreenName, user?.toJson(), isMySelf)
        }
    }

    private fun isMyProfile(userId: Long, userName: String?): Boolean {
        if (userId == 0L && userName == null) return true
        if (userId == 0L && userName == null) return false
        // Screen names match ignoring case.
        return userId == AccountsStore.getCurUserId() || userName?.equals(AccountsStore.getCurUser().getScreen_name(), true) == true
    }

    override fun onBackPressed() {
        // The fragment gets the first chance to consume the back press.
        if (profileFragment?.onBackPressed() == true) return
        super.onBackPressed()
    }

    // The host's full framework jar shows Context's hidden getUserId(): Int, which the SDK hides.
    @Suppress("VIRTUAL_MEMBER_HIDDEN")
    fun getUserId(): Long {
        // Returns 0 before a fragment is set or when building it failed.
        return profileFragment?.userId ?: 0
    }
}
