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

/** The saved pages tab's list: one FavorWebsiteViewHolder row per page, over the store's list. */
class FavorWebsiteAdapter(
    private val fragment: FavorWebSiteFragment,
    context: android.content.Context?,
    list: MutableList<FavorWebsite>
) : com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<FavorWebsite>(context, list) {
    override fun OnCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): com.jude.easyrecyclerview.adapter.BaseViewHolder<*> =
        FavorWebsiteViewHolder(fragment, parent)
}

/** "Remove from saved pages" confirmed for the row at [position]. */
class FavorWebsiteRemoveCallback(private val fragment: FavorWebSiteFragment, private val position: Int) :
    com.qihuan.core.EasyDialog.SingleButtonCallback {
    override fun onClick(dialog: com.qihuan.core.EasyDialog?, which: com.qihuan.core.EasyButton.EasyButtonType?) {
        if (position < 0 || position >= fragment.favorAdapter.count) return
        com.vellefen.international.action.FavorWebsiteAction.removeWebsiteFavor(fragment.favorAdapter.getItem(position), position)
    }
}

/**
 * Picks the stored pages a removal without a list row means (from the in-app browser): the same
 * saved page (by id, else by address).
 */
class FavorWebsiteRemoveFilter(private val event: com.vellefen.international.other.EventKotlin.FavorWebsiteRemoveEvent) : (FavorWebsite) -> Boolean {
    override fun invoke(item: FavorWebsite): Boolean {
        val removed = event.favor ?: return false
        return if (!removed.id.isNullOrEmpty()) removed.id == item.id else removed.url != null && removed.url == item.url
    }
}
