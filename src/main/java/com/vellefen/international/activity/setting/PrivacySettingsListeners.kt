package com.vellefen.international.activity.setting

import android.view.View
import com.qihuan.core.EasyButton
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.vellefen.international.flux.Events
import com.vellefen.international.manager.UIManager
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.network.MyVellefenCallbackString
import com.vellefen.international.utility.AGREEMENT_URL
import com.vellefen.international.utility.LogUtil
import com.vellefen.international.utility.PRIVACY_URL
import com.weibo.sdk.android.ObserverAdapter
import com.weibo.sdk.android.WeiboException
import com.weibo.sdk.android.net.RequestListener
import de.greenrobot.event.EventBus
import java.io.IOException

/** The privacy policy row: opens the policy page in the in-app browser. */
object PolicyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        UIManager.openWebview(PRIVACY_URL)
    }
}

/** The user agreement row: opens the agreement page in the in-app browser. */
object WeiboServiceClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        UIManager.openWebview(AGREEMENT_URL)
    }
}

/**
 * The "close account" dialog's OK: the account shown in the dialog (the one in use) is taken off
 * this device, the next stored account (or a guest) follows, and the main screen is rebuilt for it.
 */
object CloseAccountDialogCallback : EasyDialog.SingleButtonCallback {
    override fun onClick(dialog: EasyDialog?, which: EasyButton.EasyButtonType?) {
        val account = AccountsStore.getCurAccount() ?: return
        AccountsStore.removeAccount(account)
        EventBus.getDefault().post(Events.AccountDeleteEvent())
        EventBus.getDefault().post(Events.AccountChangeEvent())
        UIManager.getInstance().reloadAll(false)
    }
}

/**
 * The answer to sending the "hide my likes" setting. The setting is already stored on the device;
 * when the server refuses it or cannot be reached the user is told it did not go through.
 */
class UpdateSettingCallback : MyVellefenCallbackString(object : RequestListener {
    override fun onComplete(response: String?) {
        LogUtil.d("likes setting sent")
    }

    override fun onIOException(e: IOException?) {
        UIManager.showSystemToast(R.string.check_network)
    }

    override fun onError(e: WeiboException?) {
        UIManager.showSystemToast(e?.message ?: WeiboException::class.java.simpleName)
    }
})

/** The answer to sending the recommendation switches: false or an error tells the user. */
class WeiboConfigUpdateObserver : ObserverAdapter<Boolean>() {
    override fun onNext(t: Boolean) {
        if (!t) UIManager.showSystemToast(R.string.check_network)
    }

    override fun onError(e: Throwable) {
        LogUtil.e(e)
        UIManager.showSystemToast(R.string.check_network)
    }
}
