/*
 * Builds a bottom-sheet menu of actions for one image and runs the action the user picks. show()
 * collects key and label pairs, binds them to a RecyclerView adapter inside a bottom-sheet dialog,
 * and may add a QR-code row later, once an async scan of the cached file finishes. Each row click
 * passes its pair to onItemClick() and then clicks the cancel button, which dismisses the sheet.
 * The QR result is kept in a companion map that all instances share. Download-all first asks for
 * storage permission, then passes a Wi-Fi check that may prompt, and only then does
 * startDownloadAll() drive a progress dialog from the download stream.
 */
package com.vellefen.international.customDialog

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.FixedLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lib.weico.ImageUrlWrapper
import com.lib.weico.UmengAgent
import com.lib.weico.WIActions
import com.qihuan.core.EasyButton
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.weibo.sdk.android.ObserverAdapter
import com.vellefen.international.WApplication
import com.vellefen.international.activity.SougouPicActivity
import com.vellefen.international.activity.compose.SeaComposeActivity
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.flux.Func
import com.vellefen.international.flux.manager.UMConfig
import com.vellefen.international.fragment.RequestStorePermissionFragment
import com.vellefen.international.manager.StatusOfflineManager
import com.vellefen.international.manager.UIManager
import com.vellefen.international.model.sina.Status
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.FileUtil
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.ShareImage
import com.vellefen.international.utility.isNotLogin
import com.vellefen.international.utility.LogUtil
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils
import com.vellefen.international.view.CusBottomSheetDialog
import com.vellefen.international.view.LoadingProgressDialog
import com.vellefen.international.view.MySimpleRecycleAdapter
import com.vellefen.international.view.RecyclerViewHolder
import com.vellefen.international.wxapi.helper.WeichatHelper

import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * cCacheImageUrl is always used as a local file path: it is decoded as a bitmap, wrapped in a
 * File, shared and copied. cSourceUrl is only used for the GIF, MP4 and original-size checks.
 */
class ImageMenuBottomSheet(
        private val context: FragmentActivity,
        private val cCacheImageUrl: String,
        private val cStatus: Status?,
        private val cSourceUrl: String,
        private val needShowOri: Boolean = false,
        private val enableDownloadAll: Boolean = false,
        private val downloadOriCallback: Func<Any>? = null) {

    companion object {
        const val REPOST = "repost"
        const val SAVE = "save"
        const val ORIGINAL = "original"
        const val SHARE = "share"
        const val QRCODE = "qrcode"
        const val DOWNLOAD_ALL = "download_all"
        const val SHARE_SOUGOU = "share_sogou"
        const val SHARE_EMOJI = "share_emoji"
        /**
         * Companion-level, so it lives for the whole process and all instances share it. A path
         * scanned once is answered from here later, and this code never removes an entry.
         */
        var qrCodePaths: MutableMap<String, Boolean> = HashMap()
    }

    /**
     * show() replaces this with the freshly built list, and the adapter is created over that same
     * list object.
     */
    private var mItemList = ArrayList<Pair<String, Int>>()
    /**
     * Stays null until show() builds it. The QR callback uses a safe call, so a result that
     * arrives before then only adds to the list.
     */
    var mAdapter: MySimpleRecycleAdapter<Pair<String, Int>>? = null

    fun show() {
        val list = ArrayList<Pair<String, Int>>()
        list.apply {
            add(REPOST to R.string.repost_image)
            add(SAVE to R.string.save_image)
            // The original-size row needs all of these: the caller asked for it, the source is not
            // a GIF, its original is not already in the global set, and the URL matches either the
            // /wap720/ or the /woriginal/ classification.
            if (needShowOri &&
                    !Utils.isGif(cSourceUrl) &&
                    !WApplication.cOriginalUrlSet.contains(cSourceUrl) &&
                    (ImageUrlWrapper.classifyUrl(cSourceUrl, "/wap720/") ||
                            ImageUrlWrapper.classifyUrl(cSourceUrl, "/woriginal/"))) {

                add(ORIGINAL to R.string.show_original)
            }
            add(SHARE_EMOJI to R.string.share_emoji)
            add(SHARE to R.string.share_image)
            if (enableDownloadAll) {
                add(DOWNLOAD_ALL to R.string.image_download_all)
            }
            // The translate row appears only when the remote config value equals "sogou" and the
            // source is neither GIF nor MP4.
            if (UMConfig.getConfigStr("TRANSLATION_SETTING") == "sogou" && !Utils.isGif(cSourceUrl) && !Utils.isMp4(cSourceUrl)) {
                add(SHARE_SOUGOU to R.string.share_sougou)
            }
            // whether an image holds a QR code is scanned once and cached per path
            qrCodePaths.run {
                // On a cache hit, Observable.just emits synchronously during subscribe, before
                // mAdapter exists. The row goes straight into the list that the adapter is created
                // over next, and notifyDataSetChanged is skipped because mAdapter is null.
                if (containsKey(cCacheImageUrl)) {
                    val isQr = get(cCacheImageUrl)!!
                    Observable.just(isQr)
                } else {
                    // The file is decoded and scanned only when this is subscribed. A non-empty
                    // scan result means QR, and both true and false are cached. A throw emits
                    // false without caching, so that path is scanned again the next time the menu
                    // opens.
                    Observable.create<Boolean> { emitter ->
                        try {
                            val bitmap = BitmapFactory.decodeFile(cCacheImageUrl)
                            val qrResult = Utils.scanBitmap(bitmap)
                            val isQrImage = !TextUtils.isEmpty(qrResult)
                            qrCodePaths[cCacheImageUrl] = isQrImage
                            emitter.onNext(isQrImage)
                            emitter.onComplete()
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            emitter.onNext(false)
                            emitter.onComplete()
                        }
                    }.compose(applyUIAsync())
                }
            }.subscribe(object : ObserverAdapter<Boolean>() {
                // The QR row is appended after every other row, so it is always last.
                override fun onNext(isQrImage: Boolean) {
                    if (isQrImage) {
                        add(QRCODE to R.string.identify_qr)
                        mAdapter?.notifyDataSetChanged()
                    }
                }

                // Errors are ignored. The menu simply stays without a QR row.
                override fun onError(e: Throwable) {
                }
            })
        }
        mItemList = list
        val view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_image, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.image_recycler)
        val cancel = view.findViewById<TextView>(R.id.btn_cancel)
        cancel.setTextColor(Res.getColor(R.color.w_primary_nav_title))
        recyclerView.layoutManager = FixedLinearLayoutManager(context)
        recyclerView.addItemDecoration(SimpleDividerDecoration())
        mAdapter = object : MySimpleRecycleAdapter<Pair<String, Int>>(mItemList, R.layout.ed_list_item) {
            override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
                // Reads the item through holder.adapterPosition, the holder's current position,
                // rather than the position argument that was bound.
                holder.getTextView(R.id.ed_item_text).setText(getItem(holder.adapterPosition).second)
                holder.getTextView(R.id.ed_item_text).setTextColor(Res.getColor(R.color.w_primary_nav_title))
                holder.itemView.setOnNeedLoginClick {
                    onItemClick(getItem(holder.adapterPosition))
                    // The cancel button's listener dismisses the dialog, so clicking it here
                    // closes the sheet once the action has started.
                    cancel.performClick()
                }
            }
        }
        recyclerView.adapter = mAdapter
        // If creating or showing the dialog throws, the error is only printed and no menu appears.
        // The cancel listener is set only after a successful show.
        try {
            val dialog = CusBottomSheetDialog(context)
            with(dialog) {
                setContentView(view)
                show()
                // Opens the sheet fully expanded. With skipCollapsed, dragging it down hides it
                // instead of stopping at the collapsed height.
                setState(BottomSheetBehavior.STATE_EXPANDED)
                behavior?.setSkipCollapsed(true)
            }
            cancel.setOnClickListener { dialog.dismiss() }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun showWifiDialog() {
        EasyDialog.Builder(context).content(R.string.tips_not_download)
                .positiveText(R.string.tips_not_download_confirm)
                .negativeText(R.string.tips_not_download_cancel)
                .onPositive(object : EasyDialog.SingleButtonCallback {
                    override fun onClick(dialog: EasyDialog, which: EasyButton.EasyButtonType) {
                        // Clears the global Wi-Fi-only flag, which also affects later downloads.
                        // The retry below then passes the check in startDownloadAll().
                        WApplication.downloadMultiImageOnlyWifi = false
                        startDownloadAll()
                    }
                }).show()
    }

    private fun startDownloadAll() {
        // On mobile data with the Wi-Fi-only setting on, the user is asked first, and nothing
        // downloads unless they confirm.
        if (!WApplication.isIsWiFiUsed() && WApplication.downloadMultiImageOnlyWifi) {
            showWifiDialog()
            return
        }
        val map = HashMap<String, Int>()
        val dialog = LoadingProgressDialog()
        // downloadAll fills map and may return null, in which case nothing is shown. "total" is
        // read right after the call, so it must already be in the map. For example, total 9 gives
        // a progress max of 9, and a missing total gives 0.
        val observable = StatusOfflineManager.downloadAll(cStatus, map) { current, _ ->
            dialog.setProgress(current)
        } ?: return
        val total = map["total"]
        dialog.show(context.supportFragmentManager, "dialog")
        dialog.max = total ?: 0
        // Progress is set both by the per-item callback above and by each emitted value here.
        val disposable = observable.compose(applyUIAsync()).subscribe(
                Consumer<Int> { dialog.setProgress(it) },
                object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        LogUtil.e(throwable)
                        // The failure toast joins the localized text with the throwable's message.
                        UIManager.showSystemToast(context.getString(R.string.download_fail) + throwable.message)
                        dialog.dismiss()
                    }
                }, object : Action {
            override fun run() {
                UIManager.imageSaveSuccess()
                // For example, a null or zero failDownload shows the done text, and 2 shows the
                // partial-failure text formatted with 2.
                val failCount = map["failDownload"]
                if (failCount == null || failCount == 0) {
                    dialog.setTips(context.getString(R.string.download_done))
                } else {
                    dialog.setTips(context.getString(R.string.download_image_fail, failCount))
                }
                dialog.postDismiss()
            }
        })
        // Touching outside cannot close it. The dismiss listener disposes the subscription, so any
        // dismissal, including postDismiss after completion, stops further downloading.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnDismissListener(DialogInterface.OnDismissListener { disposable.dispose() })
    }

    private fun shareImage(context: Context) {
        ShareImage(context, cCacheImageUrl)
    }

    private fun saveImageMethod(path: String, isGif: Boolean) {
        // Copies only when the cached file exists. Otherwise nothing happens and no message
        // appears.
        if (FileUtil.fileExist(path)) {
            Utils.copyAndNotify(path, isGif)
        }
    }

    fun onItemClick(item: Pair<String, Int>) {
        when (item.first) {
            REPOST -> {
                // isNotLogin returning true stops the repost here.
                if (isNotLogin(context, Res.getString(R.string.first_repost_text))) {
                    return
                }

                if (TextUtils.isEmpty(cCacheImageUrl))
                    return
                // With no status, or one visible to friends, the cached image file goes to the
                // composer as an ACTION_SEND stream URI. Otherwise the serialized status is passed
                // instead.
                val intent: Intent? = if (cStatus == null || cStatus.isVisibleToFriend) {
                    Intent(context, SeaComposeActivity::class.java).apply {
                        action = Intent.ACTION_SEND
                        val file = File(cCacheImageUrl)
                        val uri = Utils.getUriCompat(file)
                        putExtra(Intent.EXTRA_STREAM, uri)
                    }
                } else {
                    Intent(context, SeaComposeActivity::class.java).apply {
                        // Fills an empty idstr from the numeric id before serializing, so the JSON
                        // carries a string id.
                        if (TextUtils.isEmpty(cStatus.idstr)) cStatus.idstr = "${cStatus.id}"
                        putExtra("status", cStatus.toJson())
                    }
                }
                WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP)
                UmengAgent.onEvent(context, "share_image", "repost")
            }
            SAVE -> {
                val fragment = RequestStorePermissionFragment().apply {
                    // The callback gets the permission result. Granted saves the image, with the
                    // GIF flag taken from the source URL, and denied shows the download-failure
                    // toast.
                    callback = {
                        if (it) saveImageMethod(cCacheImageUrl, Utils.isGif(cSourceUrl))
                        else {
                            UIManager.showToast(R.string.download_fail)
                        }
                    }
                }
                fragment.requestPermission(context)
                UmengAgent.onEvent(context, "share_image", "save")
            }
            ORIGINAL -> {
                if (needShowOri) {
                    // The callback runs only if the caller enabled the original option, and it is
                    // passed null.
                    downloadOriCallback!!.run(null)
                }
            }
            SHARE -> {
                shareImage(context)
            }
            SHARE_SOUGOU -> {
                val intent = Intent(context, SougouPicActivity::class.java)
                intent.putExtra("sougoupic", cCacheImageUrl)
                WIActions.startActivityWithAction(intent, Constant.Transaction.GROW_FADE)
                UmengAgent.onEvent(context, "translate_image", "translate_image")
            }
            SHARE_EMOJI -> {
                // Hands the cached image to WeChat as an emoji share, with empty values for the
                // first and third arguments.
                WeichatHelper.getInstance().share2WeichatV2("", "emojiShare", "", cCacheImageUrl)
                // still in the foreground after 2 seconds means WeChat did not take the image
                Observable.timer(2, TimeUnit.SECONDS).map { WApplication.isAppForeground() }
                        .compose(applyUIAsync()).subscribe(object : ObserverAdapter<Boolean>() {
                            override fun onError(e: Throwable) {
                            }

                            override fun onNext(t: Boolean) {
                                if (t) {
                                    UIManager.showToast(context.getString(R.string.share_fail_image_too_large))
                                }
                            }
                        })
            }
            QRCODE -> {
                UmengAgent.onEvent(context, "share_image", "qrCode")
                try {
                    // Scans the file again instead of using qrCodePaths, which only stores whether
                    // a code was found. A decode or scan error shows the same failure toast as an
                    // empty result.
                    val bitmap = BitmapFactory.decodeFile(cCacheImageUrl)
                    val result = Utils.scanBitmap(bitmap)
                    if (TextUtils.isEmpty(result)) {
                        UIManager.showErrorToast(context.getString(R.string.qrcode_get_fail))
                    } else {
                        UIManager.getInstance().QrCodeComplete(result)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    UIManager.showErrorToast(context.getString(R.string.qrcode_get_fail))
                }
            }
            DOWNLOAD_ALL -> {
                val fragment = RequestStorePermissionFragment().apply {
                    // As with saving, denied permission shows the failure toast. Granted goes
                    // through the Wi-Fi check in startDownloadAll().
                    callback = {
                        if (it) {
                            startDownloadAll()
                        } else {
                            UIManager.showToast(R.string.download_fail)
                        }
                    }
                }
                fragment.requestPermission(context)
                UmengAgent.onEvent(context, "share_image", "downloadAll")
            }
        }
    }
}
