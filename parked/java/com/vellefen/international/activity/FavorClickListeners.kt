package com.vellefen.international.activity

import android.view.View
import com.lib.weico.WIActions
import com.vellefen.international.model.FavorWebsite

/** The saved page's author avatar: opens the author's profile (by name: the page keeps no uid). */
class FavorAvatarClickListener(private val activity: FavorWebsiteActivity, private val data: FavorWebsite) : View.OnClickListener {
    override fun onClick(v: View?) {
        openAuthor(activity, data)
    }
}

/** The saved page's author name: opens the author's profile, as the avatar does. */
class FavorScreenClickListener(private val activity: FavorWebsiteActivity, private val data: FavorWebsite) : View.OnClickListener {
    override fun onClick(v: View?) {
        openAuthor(activity, data)
    }
}

internal fun openAuthor(context: android.content.Context, data: FavorWebsite) {
    val name = data.screen_name
    if (!name.isNullOrEmpty()) WIActions.openProfile(context, name)
}
