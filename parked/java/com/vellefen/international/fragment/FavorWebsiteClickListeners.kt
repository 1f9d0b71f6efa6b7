package com.vellefen.international.fragment

import android.view.View
import com.lib.weico.WIActions
import com.vellefen.international.model.FavorWebsite

/** The saved page's author avatar: opens the author's profile (by name: the page keeps no uid). */
class FavorWebsiteAvatarClickListener(private val fragment: FavorWebSiteFragment, private val data: FavorWebsite) : View.OnClickListener {
    override fun onClick(v: View?) {
        openFavorAuthor(fragment, data)
    }
}

/** The saved page's author name: opens the author's profile, as the avatar does. */
class FavorWebsiteScreenClickListener(private val fragment: FavorWebSiteFragment, private val data: FavorWebsite) : View.OnClickListener {
    override fun onClick(v: View?) {
        openFavorAuthor(fragment, data)
    }
}

internal fun openFavorAuthor(fragment: FavorWebSiteFragment, data: FavorWebsite) {
    val context = fragment.context ?: return
    val name = data.screen_name
    if (!name.isNullOrEmpty()) WIActions.openProfile(context, name)
}
