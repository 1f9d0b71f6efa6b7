/*
 * Runs the full-screen pager for a group of images, with a page counter, save and more-options
 * buttons, and a first-use tip. The view hooks overridden here find their views in
 * beforeInitPager, so it must run before closeStart, pullRange or pullCancel touch the lateinit
 * indicator. Saving asks for storage permission first, then either copies the cached file or
 * downloads the largest GIF variant and copies that. The counter is refreshed from page-change
 * events only when the group holds more than one image.
 */
package com.talrafen

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.QuickViewPager
import com.lib.weico.ImageUrlWrapper
import com.lib.weico.UmengAgent
import com.sina.weibocare.R
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.customDialog.ImageMenuBottomSheet
import com.vellefen.international.flux.Func
import com.vellefen.international.fragment.RequestStorePermissionFragment
import com.vellefen.international.manager.DataCache.DataCache
import com.vellefen.international.manager.UIManager
import com.vellefen.international.utility.FileUtil
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.imageload.OkHttpImageLoad
import com.vellefen.international.utility.setOnNeedLoginClick

class Show9ImageAdapter : BaseImageAdapter<ImageBaseBuild> {

    private lateinit var pageIndicatorEx: TextView
    private lateinit var pageMore :TextView
    private lateinit var pageSave :TextView
    private lateinit var tips_layout :View
    /**
     * Stays 0 for a single image, which keeps the page counter text unset.
     */
    private var totalSize = 0
    /**
     * When true, the more-options button does nothing.
     */
    var isComment = false

    constructor(context: Context, build: ImageBaseBuild, dialogInterface: DialogInterface, fragmentManager: FragmentManager) : super(context, build, dialogInterface, fragmentManager){}

    constructor(context: Context,
                build: ImageBaseBuild,
                dialogInterface: DialogInterface,
                fragmentManager: FragmentManager,
                isComment: Boolean) : this(
           context, build, dialogInterface, fragmentManager
    ){
        this.isComment = isComment
    }


    override fun beforeInitPager() {
        pageIndicatorEx = findViewById(R.id.page_indicator)
        pageSave = findViewById(R.id.iv_save)
        pageMore = findViewById(R.id.iv_more)
        pageSave.visibility = View.VISIBLE
        pageMore.visibility = View.VISIBLE
        pageSave.text = context.getString(R.string.save_image)
        pageMore.text = context.getString(R.string.pic_more_act)
        // The click handler reads currentFragment when tapped, so the page saved is the one
        // visible at that moment.
        pageSave.setOnNeedLoginClick {
            val fragment = currentFragment
            if (fragment == null) {
                return@setOnNeedLoginClick
            }
            val actionSaveImage = RequestStorePermissionFragment()
            // Runs after the permission request; a denial shows a download-failure toast and saves
            // nothing.
            actionSaveImage.callback = setCallback@{ grantted ->
                if (grantted) {
                    // GIF-video pages are fetched again at their largest size instead of using the
                    // cached image.
                    if (fragment.imageParam!!.isGifVideo) {
                        downloadGif(fragment.getUrl())
                        return@setCallback
                    }
                    saveImageMethod(fragment.getCachedImageUrl(), Utils.isGif(fragment.getUrl()))
                } else {
                    UIManager.showToast(R.string.download_fail)
                }
            }
            actionSaveImage.requestPermission(fragment.requireActivity())
            UmengAgent.onEvent(fragment.context, "share_image", "save")
        }
        pageMore.setOnNeedLoginClick {
            val fragment = currentFragment
            if (fragment == null) {
                return@setOnNeedLoginClick
            }
            if (isComment) {
                return@setOnNeedLoginClick
            }
            val path = fragment.getCachedImageUrl()
            // Options need the cached file on disk; while it is still downloading, only a toast is
            // shown.
            if (path.isNullOrBlank()||!FileUtil.fileExist(path)) {
                UIManager.showSystemToast(R.string.photo_in_download)
                return@setOnNeedLoginClick
            }
            showOptions(path, fragment.getUrl())
        }

        tips_layout = findViewById(R.id.tips_layout)
        if (imageBuild.imagesGroup.size == 1) {

        } else if (imageBuild.imagesGroup.size > 1) {
            pageIndicatorEx.visibility = View.VISIBLE
            totalSize = imageBuild.imagesGroup.size
        }

        // This key is shared with ShowMultiImageAdapter, so the tip shows once across both viewers
        // and hides itself after 2000 ms.
        if (!Setting.getInstance().loadBoolean("KEY_TTIPS_IMAGE")) {
            tips_layout.visibility = View.VISIBLE
            tips_layout.postDelayed({ tips_layout.visibility = View.GONE }, 2000)
            Setting.getInstance().saveBoolean("KEY_TTIPS_IMAGE", true)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_9_images_detail
    }

    override fun getViewPagerId(): Int {
        return R.id.pager
    }

    override fun afterInitPager() {
        // Formats the counter as one-based, e.g. position 0 of 5 images shows "1/5".
        val e = object : QuickViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (totalSize != 0) {
                    pageIndicatorEx.text = (position + 1).toString() + "/" + totalSize
                }
            }
        }
        viewPager.removeOnPageChangeListener(e)
        viewPager.addOnPageChangeListener(e)
        // Calls the listener by hand so the counter is filled for the starting page, which fires
        // no selection event.
        e.onPageSelected(viewPager.currentItem)
    }

    internal fun saveImageMethod(path: String, isGif: Boolean) {
        // A missing file is skipped silently, with no toast.
        if (FileUtil.fileExist(path)) {
            Utils.copyAndNotify(path, isGif)
        }
    }

    private fun showOptions(cacheImageUrl: String, url: String) {
        val build = imageBuild
        // multiPic is true only for a TimeLineImageBuild whose status has more than one large
        // picture URL; every other build gets false.
        val status = (build as? TimeLineImageBuild)?.status
        val largeSize = status?.largePic_urls?.size ?: 0
        val multiPic = largeSize > 1
        val activity: FragmentActivity = UIManager.getInstance().theTopActivity() ?: return
        ImageMenuBottomSheet(activity, cacheImageUrl,
                status, url, true, multiPic, object : Func<Any>() {
            override fun run(obj: Any) {
                val currentFragment = currentFragment
                // The original is downloaded only if the visible page still shows the same URL,
                // since the user may have swiped while the sheet was open.
                if (currentFragment?.getUrl() == url) {
                    currentFragment?.downloadOriginal()
                }
            }
        }).show()
    }

    override fun closeStart() {
        pageIndicatorEx.animate().translationY(-Utils.dip2px(70f) * 1.0f).setDuration(100).start()
    }

    /**
     * range is scaled by 4, so at range 0.25 the indicator reaches the same -70dp offset that
     * closeStart animates to.
     */
    override fun pullRange(range: Float) {
        pageIndicatorEx.translationY = -Utils.dip2px(70f) * range * 4
    }

    override fun pullCancel() {
        pageIndicatorEx.animate().translationY(0f).setDuration(100).start()
    }

    internal fun downloadGif(sourceUrl: String) {
        val entity = ImageUrlWrapper.parse(sourceUrl) ?: return
        val url = entity.largest
        // The path is built from the cache folder and the generated name of the URL; onSuccess
        // copies whatever file sits there, and saveImageMethod ignores it if absent.
        val cacheImagePath = DataCache.getImageCacheUrl() + "/" + Utils.generate(url)
        OkHttpImageLoad.load(url, object : OkHttpImageLoad.ImageDownLoadListener {

            override fun onSuccess() {
                saveImageMethod(cacheImagePath, true)
            }

            override fun onError(e: Throwable) {
                // The error message is appended directly to the failure text.
                UIManager.showToast(Res.getString(R.string.download_fail) + e.message)
            }

            override fun inProgress(progress: Float, total: Long) {

            }

            override fun onCancel() {

            }
        })
    }
}
