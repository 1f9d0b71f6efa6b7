/*
 * Base for the viewer's content. It inflates the layout a subclass names, finds the pager in it
 * and, during construction, fills the pager with an ImagePagerAdapter over the build's
 * imagesGroup, starting at currentIndex. The abstract id getters and the before/after hooks run
 * from this class's initializers, so a subclass's own properties are not yet initialized when they
 * are called. After setup, each page change plays the current fragment's GIF, logs an event for
 * TimeLineImageBuild statuses and, with TalkBack on, announces the position. The listener
 * callbacks are empty defaults except closeEnd, which cancels the dialog.
 */
package com.talrafen

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.QuickViewPager
import com.talrafen.listener.ImageActionStateListener
import com.vellefen.international.manager.UIManager
import com.vellefen.international.util.UVEAd
import com.vellefen.international.utility.AccessibilityHelper
import com.vellefen.international.utility.LogUtil

abstract class BaseImageAdapter<T : ImageBaseBuild>(private val mContext: Context?, val imageBuild: T, val dialogInterface: DialogInterface?, private val fragmentManager: FragmentManager?) : ImageActionStateListener {

    /**
     * Declared before viewPager and the init block because both read it. Kotlin runs initializers
     * in declaration order, so moving it below them would leave it unset when they run.
     */
    private var parent: View = LayoutInflater.from(mContext).inflate(getLayoutId(), null)

    var viewPager: QuickViewPager = findViewById(getViewPagerId())
        private set

    abstract fun getLayoutId(): Int

    abstract fun getViewPagerId(): Int

    abstract fun beforeInitPager()

    abstract fun afterInitPager()


    /**
     * The cast to T is unchecked, so a wrong type shows up as a ClassCastException where the
     * caller uses the result.
     */
    fun <T : View?> findViewById(id: Int): T {
        return (parent.findViewById(id)) as T
    }

    fun getView(): View {
        return parent
    }

    /** The screen the viewer shows in (it was inflated with it, so it is there). */
    val context: Context
        get() = mContext!!

    init {
        beforeInitPager()
        initPager()
        afterInitPager()
    }

    fun initPager() {

        viewPager.adapter = ImagePagerAdapter(imageBuild.imagesGroup, this, fragmentManager)
        viewPager.pageMargin = 0
        viewPager.offscreenPageLimit = 1
        // Set after the adapter so the starting page refers to a populated pager.
        viewPager.currentItem = imageBuild.currentIndex

        if (AccessibilityHelper.isTalkBackEnable()) {
            var toast = ""
            // Chooses the image or the video wording by whether the page has a videoUrl. The
            // position is 1-based, so currentIndex 2 of 5 pages reads as item 3 of 5.
            if (TextUtils.isEmpty(imageBuild.imagesGroup.get(imageBuild.currentIndex).videoUrl)) {
                toast = "当前为第" + (imageBuild.currentIndex + 1) + "张图片，共" + viewPager.adapter!!.count + "个元素"
            } else {
                toast = "当前为第" + (imageBuild.currentIndex + 1) + "个视频，共" + viewPager.adapter!!.count + "个元素"
            }

            UIManager.showSystemToast(toast)

            LogUtil.d(toast)
        }

        viewPager.addOnPageChangeListener(object : QuickViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                val fragment = currentFragment
                fragment?.playGIf()
                if (imageBuild is TimeLineImageBuild) {
                    val status = (imageBuild as TimeLineImageBuild).status
                    status?.let{ UVEAd.clickEventLog(it, 27000004) }
                }

                if (AccessibilityHelper.isTalkBackEnable()) {
                    var toast = ""
                    if (TextUtils.isEmpty(imageBuild.imagesGroup.get(position).videoUrl)) {
                        toast = "当前为第" + (position + 1) + "张图片，共" + viewPager.adapter!!.count + "个元素"
                    } else {
                        toast = "当前为第" + (position + 1) + "个视频，共" + viewPager.adapter!!.count + "个元素"
                    }
                    AccessibilityHelper.showAccessibilityToast(toast)
                    LogUtil.d(toast)
                }
            }
        })
    }


    val currentFragment: ImagesDetailFragment?
        get() {
            val adapter = viewPager.adapter
            // Gets the page object by calling instantiateItem for the current item, and returns it
            // only if it is an ImagesDetailFragment.
            val fragment = adapter!!.instantiateItem(viewPager, viewPager.currentItem)
            return if (fragment is ImagesDetailFragment) {
                fragment
            } else null
        }

    val currentPositon: Int
        get() = viewPager.currentItem


    fun startClose() {
        currentFragment?.startClose()
    }

    protected fun setResult(intent: Intent?) {
        imageBuild.cancelIntent = intent
    }

    override fun openStart() {

    }

    override fun openEnd() {

    }

    override fun closeStart() {

    }

    override fun closeEnd() {
        // Cancels the hosting dialog once the close finishes; with no dialog it does nothing.
        dialogInterface?.cancel()
    }

    override fun pullRange(range: Float) {

    }

    override fun pullCancel() {

    }

    override fun onClick(v: View?): Boolean {
        return false
    }

    override fun onLongClick(v: View?): Boolean {
        return false
    }

}
