package com.vellefen.international.adapter.word

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.DialogFragment
import com.vellefen.international.manager.UIManager
import com.weibo.sdk.android.ObserverAdapter

/**
 * The answer to a word request sent from [fragment]: accepted closes the dialog with a thank-you,
 * refused or failed keeps it open (the text stays) and says so. The request answers on a worker
 * thread; the dialog is touched on the main one.
 */
class WordEditObserver(private val fragment: DialogFragment) : ObserverAdapter<Boolean>() {

    private val main = Handler(Looper.getMainLooper())

    override fun onNext(ok: Boolean) {
        main.post {
            if (ok) {
                UIManager.showSystemToast("提交成功，感谢你的建议")
                if (fragment.isAdded) fragment.dismissAllowingStateLoss()
            } else {
                UIManager.showSystemToast("提交失败，请稍后再试")
            }
        }
    }

    override fun onError(e: Throwable) {
        main.post {
            UIManager.showSystemToast(if (e.message.isNullOrEmpty()) "提交失败，请稍后再试" else e.message)
        }
    }
}
