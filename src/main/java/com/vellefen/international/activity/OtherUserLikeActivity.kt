/*
 * Shows the posts liked by a user passed as JSON in the "user" extra. The title depends on whether
 * that user is the signed-in one and, if not, on the user's gender.
 */
package com.vellefen.international.activity

import android.os.Bundle
import com.sina.weibocare.R
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.sina.User
import com.vellefen.international.ui.cardlistfragmentv3.CardlistFragmentV3Fragment
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.Res

class OtherUserLikeActivity : SwipeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_user_like)
        initView()
    }

    override fun initView() {
        val userJson = intent.getStringExtra("user")
        // If the extra is missing or cannot be parsed, the method returns before setting a toolbar
        // or adding the fragment, leaving only the bare layout.
        val user = JsonUtil.getInstance().fromJsonSafe(userJson, User::class.java) ?: return
        if (user.id == AccountsStore.getCurUser().id) {
            setUpToolbar(Res.getString(R.string.my_likes))
        } else {
            // genderInt 0 selects the "her" title, and any other value selects the "his" title.
            val title = if (user.genderInt == 0) R.string.her_like else R.string.his_like
            setUpToolbar(Res.getString(title))
        }
        supportFragmentManager.beginTransaction()
                .replace(R.id.act_other_like_fragment, CardlistFragmentV3Fragment.newLikeFragment(user.id))
                .commitAllowingStateLoss()
    }
}
