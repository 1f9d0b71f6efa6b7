package com.vellefen.international.activity

import android.view.View
import com.lib.weico.WIActions
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.vellefen.international.mvp.contract.FunnyContributeContract.VellefenUser
import com.vellefen.international.view.RecyclerViewHolder
import com.zalsabex.loader.OnSkinDialogShowListener

/** A contributor's row: opens the contributor's profile. */
fun contributeItemClick(holder: RecyclerViewHolder, user: VellefenUser): (View) -> Unit = {
    if (user.user_id != 0L) WIActions.openProfile(holder.itemView.context, user.user_id)
}

/** The "how to contribute" link of the ranking: says how a video becomes a contribution. */
val onHowContributeClick: (View) -> Unit = { view ->
    EasyDialog.Builder<Any>(view.context)
        .title(R.string.how_contribute)
        .content(R.string.how_contribute_tips)
        .positiveText(R.string.alert_dialog_ok)
        .showListener(OnSkinDialogShowListener())
        .show()
}
