/*
 * Shows album images in a pager with a caption bar holding the text of the post linked to each
 * page. Each page position indexes imageBuild.statusList, whose ids are resolved through
 * WApplication.cStatusCache; a missing index or cache entry yields no post. The caption starts
 * pushed 44dp down and slides in on openEnd, then back out on closeStart or while pulling. Long
 * press opens the image menu only for posts without media info.
 */
package com.talrafen

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.QuickViewPager
import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.vellefen.international.WApplication
import com.vellefen.international.activity.SeaStatusDetailActivity
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.customDialog.ImageMenuBottomSheet
import com.vellefen.international.manager.UIManager
import com.vellefen.international.model.sina.Status
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.Utils

class ShowMultiImageAdapter : BaseImageAdapter<AlbumImageBuild>{

    lateinit var tips_layout : View
    lateinit var statusText: TextView
    constructor(context: Context?, build: AlbumImageBuild, dialogInterface: DialogInterface?, fragmentManager: FragmentManager?):super(context, build, dialogInterface,fragmentManager)
    override fun beforeInitPager() {
        tips_layout = findViewById(R.id.tips_layout)
        // Uses the same one-time tip key as Show9ImageAdapter, so the tip is shown only once
        // between both viewers.
        if(!Setting.getInstance().loadBoolean("KEY_TTIPS_IMAGE")) {
            tips_layout.visibility = View.VISIBLE
            tips_layout.postDelayed({ tips_layout.visibility = View.GONE }, 2000)
            Setting.getInstance().saveBoolean("KEY_TTIPS_IMAGE", true)
        }
        statusText = findViewById(R.id.statusText)
        // Starts the caption offscreen by its 44dp height; openEnd slides it to 0.
        statusText.translationY = Utils.dip2px(44f) * 1.0f
        showStatusText(imageBuild.currentIndex)
        statusText.setOnClickListener {
            // Tapping the caption opens the detail screen for the current post with request code
            // 10001; nothing happens if the post is not cached.
            getStatus(currentPositon)?.let {
                val intent = Intent(context, SeaStatusDetailActivity::class.java)
                intent.putExtra("status_id", it.id)
                WIActions.startActivityForResult(intent, 10001, Constant.Transaction.PUSH_IN)
            }
        }
    }


    override fun afterInitPager() {
        viewPager.addOnPageChangeListener(object : QuickViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int){}

            override fun onPageSelected(position: Int){showStatusText(position)}

            override fun onPageScrollStateChanged(state: Int){}
        })
    }

    private fun getCurrentItemType() : Int{
        val status = getStatus(currentPositon)
        // Returns 1 only when the post has page_info with media_info, else 0, including when the
        // post is missing.
        return if (status == null) 0 else if (status.page_info != null && status.page_info.media_info != null) 1 else 0
    }

    private fun showStatusText(position: Int){
        // Clears the caption to an empty string when the page has no cached post.
        statusText.text = getStatus(position)?.text ?: ""
    }

    private fun getStatus(position: Int): Status? {
        val statusList = imageBuild.statusList
        // getOrNull returns null for an out-of-range position instead of throwing.
        val id = statusList.getOrNull(position) ?: return null
        return WApplication.cStatusCache.get(id)
    }

    override fun onLongClick( view: View?): Boolean {
        // Media posts get no menu, yet the press is still consumed because true is always
        // returned.
        if (getCurrentItemType() == 0) {
            currentFragment?.apply {
                val imagePath = getCachedImageUrl()
                if (!TextUtils.isEmpty(imagePath)) {
                    showOptions(imagePath!!, getUrl())
                } else {
                    UIManager.showSystemToast(R.string.photo_in_download)
                }
            }
        }
        return true
    }

    private fun showOptions(cacheImageUrl: String, url: String) {
        // Passes false for both flags, unlike the single-image viewer, and shows nothing if there
        // is no top activity.
        ImageMenuBottomSheet(UIManager.getInstance().theTopActivity()?:return,
                cacheImageUrl,
                getStatus(currentPositon),
                url,
                false,
                false
        ).show()
    }


    override fun getLayoutId(): Int {
        return  R.layout.image_photo_album_pager
    }

    override fun getViewPagerId(): Int {
        return R.id.pager
    }

    override fun openEnd() {
        statusText.animate().translationY(0f).setDuration(100).start()
    }

    override fun closeStart() {
        statusText.animate().translationY(Utils.dip2px(44f) * 1.0f).setDuration(100).start()
    }

    override fun pullRange(range: Float) {
        // range is scaled by 4, so at range 0.25 the caption is pushed the full 44dp, matching
        // closeStart.
        statusText.translationY = Utils.dip2px(44f) * range * 4
    }

    override fun pullCancel() {
        statusText.animate().translationY(0f).setDuration(100).start()
    }



}
