/*
 * Drives a full-screen pick preview that pages through the paths in imageBuild.data with a view
 * pager. Over it sit an inflated header (position counter, selection checkbox, close) and a bottom
 * bar (original-size toggle, file-size tip, next button with a count), plus an optional horizontal
 * thumbnail strip. beforeInitPager inflates and wires all of these, so the lateinit views exist
 * only after it runs. Selection state lives in imageBuild.config: selectedPath for images,
 * selectVideo for one video, and isOriginal. Each toggle changes config, refreshes the labels and
 * calls notifyListener; closeEnd then puts a done flag in the result intent.
 */
package com.talrafen

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.FixedLinearLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.QuickViewPager

import com.talrafen.build.PhotoPickImageBuild
import com.sina.weibocare.R
import com.weibointl.intlrecyclerview.eRecyclerView.EDiffCallback
import com.vellefen.international.WApplication
import com.vellefen.international.activity.v4.PhotoPickConfig
import com.vellefen.international.flux.SingleOnClickListener
import com.vellefen.international.manager.UIManager
import com.vellefen.international.util.OutlineProvider
import com.vellefen.international.utility.AccessibilityHelper
import com.vellefen.international.utility.ApiHelper
import com.vellefen.international.utility.FileUtil
import com.vellefen.international.utility.LogUtilKT
import com.vellefen.international.utility.StringUtil
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.with
import com.vellefen.international.view.CheckBox
import com.vellefen.international.view.ForegroundImageView
import com.vellefen.international.view.MySimpleRecycleAdapter
import com.vellefen.international.view.RecyclerViewHolder

import java.io.File
import java.util.Arrays

/**
 * imageBuild is force-unwrapped when handed to the base class, so a null build throws during
 * construction.
 */
class PhotoPickPreviewAdapter(context: Context?, imageBuild: PhotoPickImageBuild?, dialogInterface: DialogInterface?, fragmentManager: FragmentManager?) :
        BaseImageAdapter<PhotoPickImageBuild>(context, imageBuild!!, dialogInterface, fragmentManager) {
    private lateinit var actPreviewAlbumHeaderViewstub: ViewStub
    private lateinit var actPreviewAlbumBottomViewstub: ViewStub
    private var actPhotoPreviewContainer: FrameLayout? = null
    /**
     * Both stay null unless the thumbnail strip is shown; onPageSelected and scrollRecyclerIfNeed
     * check for that before using them.
     */
    private var snapshotRecycler: RecyclerView? = null
    private var snapshotAdapter: SnapshotAdapter? = null
    private var snapshotList: List<SnapModel> = ArrayList()
    lateinit var mPhotoPickModeCheckBox: CheckBox

    private lateinit var mPhotoPickModeTitle: TextView
    private lateinit var mInvisibleTitle: TextView
    lateinit var mPhotoPickModeNextCount: TextView
    private lateinit var mPhotoPickModeOriginalTips: TextView
    private lateinit var mPhotoPickModeOriginalCheckBox: CheckBox
    private lateinit var mPhotoPickModeOriginalLayout: View

    /**
     * Index of the page on screen. It starts at imageBuild.currentIndex and is updated by
     * onPageSelected; every checkbox click acts on data[mCurrentPos].
     */
    var mCurrentPos = 0

    private lateinit var headerView: View
    private lateinit var bottomView: View

    /**
     * Set only by the next button; closeEnd reads it to decide whether the result carries the done
     * flag.
     */
    private var mDone = false

    override fun beforeInitPager() {
        // Read before initView, because initView uses it for the counter text, the initial
        // checkbox state and the visibility of the original-size toggle.
        mCurrentPos = imageBuild!!.currentIndex

        initView()
        initListener()

        // The bars start off screen, the bottom one pushed down 48dp and the header pulled up by
        // the action bar size. They then slide in over 100ms, and the bottom one stops above the
        // navigation bar when there is one.
        bottomView.translationY = Utils.dip2px(48f) * 1f
        headerView.translationY = Utils.dip2px(-WApplication.getActionBarSize(context) * 1f) * 1f

        bottomView.animate().translationY(if (WApplication.hasNavigationBar()) -WApplication.getNavigationBarHeight().toFloat() else 0f).setDuration(100).start()
        headerView.animate().translationY(0f).setDuration(100).start()
    }

    private fun initListener() {
        viewPager.addOnPageChangeListener(object : QuickViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps the header, the strip and the size tip in step with the pager; thumbnail taps
            // also arrive here via setCurrentItem.
            override fun onPageSelected(position: Int) {
                currentFragment?.playGIf()
                mCurrentPos = position
                val data = imageBuild!!.data
                // Counter is one-based, e.g. position 2 of 5 items shows "3/5".
                mPhotoPickModeTitle.text = String.format("%d/%d", position + 1, data.size)
                // getOrNull passes null to isSelected for an out-of-range position instead of
                // throwing.
                mPhotoPickModeCheckBox.setChecked(imageBuild!!.config.isSelected(data.getOrNull(position)), true)
                if (snapshotAdapter != null) {
                    snapshotAdapter?.selectIndex(position)
                    scrollRecyclerIfNeed(position)
                }
                showFileSize()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * Brings the chosen thumbnail into view, using only completely visible items. Example: items
     * 3..7 visible gives a range of 4; selecting 9 scrolls so item 5 leads and 9 is near the end.
     * Selecting 1 puts item 1 first with a 100px offset. Positions inside the range do not scroll.
     */
    private fun scrollRecyclerIfNeed(position: Int) {
        val recyclerView = snapshotRecycler ?: return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
        val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()
        val visibleRange = lastVisible - firstVisible

        if (position < firstVisible) {
            layoutManager.scrollToPositionWithOffset(position, 100)
        } else if (position > lastVisible) {
            layoutManager.scrollToPositionWithOffset(position - visibleRange, 0)
        }
    }

    /**
     * Runs once from beforeInitPager. A second call would inflate the same stubs again, which
     * ViewStub rejects.
     */
    private fun initView() {
        actPreviewAlbumBottomViewstub = findViewById<View>(R.id.act_preview_album_bottom_viewstub) as ViewStub
        actPhotoPreviewContainer = findViewById<View>(R.id.act_photo_preview_container) as FrameLayout

        actPreviewAlbumHeaderViewstub = findViewById<View>(R.id.act_preview_album_header_viewstub) as ViewStub
        actPreviewAlbumHeaderViewstub.setLayoutResource(R.layout.layout_preview_header)
        // The layout resource must be set before inflate; inflate replaces the stub, and the
        // returned view is what the header fields are looked up in.
        headerView = actPreviewAlbumHeaderViewstub.inflate()

        actPreviewAlbumBottomViewstub.setLayoutResource(R.layout.layout_preivew_bottom)
        bottomView = actPreviewAlbumBottomViewstub.inflate()


        mPhotoPickModeCheckBox = headerView.findViewById<View>(R.id.act_photo_preview_checkbox) as CheckBox
        mInvisibleTitle = headerView.findViewById<View>(R.id.invisible_title) as TextView
        mPhotoPickModeTitle = headerView.findViewById<View>(R.id.act_photo_preview_title) as TextView
        val data = imageBuild!!.data

        mPhotoPickModeTitle.text = String.format("%d/%d", mCurrentPos + 1, data.size)
        // The hidden accessibility title is chosen from the first item only: one text for an mp4,
        // another for anything else.
        if (data.isNotEmpty()) {
            if (Utils.isMp4(data[0])) {
                mInvisibleTitle.text = "视频预览页"
            } else {
                mInvisibleTitle.text = "图片预览页"
            }
        }
        // The bounds check guards against a currentIndex past the end of data.
        if (mCurrentPos < data.size && imageBuild!!.config.isSelected(data[mCurrentPos])) {
            mPhotoPickModeCheckBox.setChecked(true, false)
        }

        // The strip appears only when previewSelectedPhotoPick is true and there is more than one
        // item; the bottom stub is raised to 132dp to make room.
        if (imageBuild?.previewSelectedPhotoPick == true && data.size > 1) {
            actPreviewAlbumBottomViewstub.layoutParams.height = Utils.dip2px(132f)
            snapshotRecycler = findViewById<RecyclerView>(R.id.act_preview_album_snapshot)
            snapshotRecycler?.visibility = View.VISIBLE
            snapshotRecycler?.layoutManager = FixedLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            val cPosition = currentPositon
            // One model per data entry in order, so adapter position equals viewPagerIndex; only
            // the entry equal to currentPositon starts highlighted.
            val models = data.mapIndexed { index, s ->
                SnapModel(s, index, index == cPosition)
            }
            // A thumbnail tap jumps the pager without animation, and the resulting onPageSelected
            // updates the checkbox, counter and strip.
            snapshotAdapter = SnapshotAdapter(models) {
                viewPager.setCurrentItem(it, false)
            }

            snapshotRecycler?.setHasFixedSize(true)
            snapshotRecycler?.adapter = snapshotAdapter
        }

        val checkBox = headerView.findViewById<View>(R.id.act_photo_preview_checkbox_layout)
        checkBox.setOnClickListener(object : SingleOnClickListener() {
            override fun click(v: View) {
                if (mCurrentPos >= data.size) return
                val p = data[mCurrentPos]
                // A video and images can never be picked together. A video is refused while any
                // image is selected or while a different video is chosen. Its duration must lie
                // between 3*1000 and 150*60*1000, i.e. 3,000 to 9,000,000 when read as
                // milliseconds. Tapping the already chosen video clears selectVideo.
                if (Utils.isMp4(p)) {
                    if (imageBuild!!.config.selectedPath.size != 0) {
                        UIManager.showSystemToast(R.string.photo_pick_video_image_invalid)
                        return
                    }
                    if (!StringUtil.isEmpty(imageBuild!!.config.selectVideo) && p != imageBuild!!.config.selectVideo) {
                        UIManager.showSystemToast(R.string.photo_pick_video_limit)
                        return
                    }
                    val length: Long = FileUtil.getVideoDuration(p)
                    if (length < 3 * 1000) {
                        UIManager.showSystemToast(R.string.photo_pick_video_too_small)
                        return
                    }
                    if (length > 150 * 60 * 1000) {
                        UIManager.showSystemToast(R.string.photo_pick_video_too_large)
                        return
                    }
                    if (p == imageBuild!!.config.selectVideo) {
                        imageBuild!!.config.selectVideo = null
                        mPhotoPickModeCheckBox.setChecked(false, true)
                        AccessibilityHelper.showAccessibilityToast("已取消选中")
                    } else {

                        imageBuild!!.config.selectVideo = p
                        mPhotoPickModeCheckBox.setChecked(true, true)
                        AccessibilityHelper.showAccessibilityToast("当前视频已选中")
                    }
                } else {
                    if (!StringUtil.isEmpty(imageBuild!!.config.selectVideo)) {
                        UIManager.showSystemToast(R.string.photo_pick_video_image_invalid)
                        return
                    }
                    // Adding past max is blocked, but removal is always allowed. With max 9 and 9
                    // selected, tapping a selected image still removes it.
                    if (!imageBuild!!.config.selectedPath.contains(p) && imageBuild!!.config.selectedPath.size >= imageBuild!!.config.max) {
                        UIManager.showSystemToast(R.string.max_image_size)
                        return
                    }


                    if (imageBuild!!.config.selectedPath.contains(p)) {
                        imageBuild!!.config.selectedPath.remove(p)
                        mPhotoPickModeCheckBox.setChecked(false, true)
                        AccessibilityHelper.showAccessibilityToast("已取消选中")

                    } else {
                        imageBuild!!.config.selectedPath.add(p)
                        mPhotoPickModeCheckBox.setChecked(true, true)
                        AccessibilityHelper.showAccessibilityToast("当前图片已选中")
                    }

                }
                // Copies the checkbox description so the tappable layout announces the same state.
                checkBox.contentDescription = mPhotoPickModeCheckBox.contentDescription

                // Labels and the size tip are refreshed before notifyData, so listeners see the
                // final config.
                mPhotoPickModeNextCount.text = imageBuild!!.config.size.toString()
                updatePhotoPickModeNextCount(imageBuild!!.config)
                showFileSize()
                imageBuild!!.notifyListener?.notifyData()
            }
        })
        headerView.findViewById<View>(R.id.act_photo_preview_close).setOnClickListener(object : SingleOnClickListener() {
            override fun click(v: View) {
                startClose()
            }
        })

        // finishText replaces the button label only when it is non-null and not blank.
        if (imageBuild!!.config.finishText?.isBlank() == false) {
            bottomView.findViewById<TextView>(R.id.btn_next).text = imageBuild!!.config.finishText
        }
        bottomView.findViewById<View>(R.id.btn_next).setOnClickListener(object : SingleOnClickListener() {
            override fun click(v: View?) {
                // mDone must be set before startClose so that closeEnd sees it.
                mDone = true
                startClose()
            }
        })

        mPhotoPickModeOriginalCheckBox = bottomView.findViewById<View>(R.id.act_photo_preview_original) as CheckBox
        mPhotoPickModeOriginalTips = bottomView.findViewById<View>(R.id.act_photo_preview_original_tips) as TextView
        mPhotoPickModeOriginalLayout = bottomView.findViewById<View>(R.id.act_photo_preview_layout)
        // The original-size toggle is hidden when the item open at start is an mp4; page changes
        // do not revisit this.
        if (mCurrentPos < data.size && Utils.isMp4(data[mCurrentPos])) {
            mPhotoPickModeOriginalLayout.visibility = View.GONE
        }
        mPhotoPickModeOriginalLayout.setOnClickListener(object : SingleOnClickListener() {
            override fun click(v: View) {
                // The new isOriginal value is the inverse of the checkbox, and the checkbox is
                // then flipped to match, keeping the two equal.
                if (mPhotoPickModeOriginalCheckBox.isChecked) {
                    imageBuild!!.config.isOriginal = false
                    AccessibilityHelper.showAccessibilityToast("已取消使用原图")
                } else {
                    imageBuild!!.config.isOriginal = true
                    AccessibilityHelper.showAccessibilityToast("已确认使用原图")
                }
                imageBuild!!.notifyListener?.notifyData()
                mPhotoPickModeOriginalCheckBox.setChecked(!mPhotoPickModeOriginalCheckBox.isChecked, true)

                if (!TextUtils.isEmpty(mPhotoPickModeOriginalTips.text)) {
                    // The description is the tip text, a separator and the checked-state text,
                    // rebuilt after each toggle.
                    mPhotoPickModeOriginalLayout.contentDescription = mPhotoPickModeOriginalTips.text.toString() + '，' + (if (mPhotoPickModeOriginalCheckBox.isChecked) "已选中" else "未选中")
                }
            }
        })
        // Must run before the description below is built, because it fills the tip text that the
        // description reuses.
        showFileSize()
        mPhotoPickModeOriginalCheckBox.setChecked(imageBuild!!.config.isOriginal, false)

        if (!TextUtils.isEmpty(mPhotoPickModeOriginalTips.text)) {
            mPhotoPickModeOriginalLayout.contentDescription = mPhotoPickModeOriginalTips.text.toString() + '，' + (if (mPhotoPickModeOriginalCheckBox.isChecked) "已选中" else "未选中")
        }
        // Found here, after the click listeners are registered; they only use it on a click, which
        // comes after initView returns.
        mPhotoPickModeNextCount = bottomView.findViewById<View>(R.id.btn_next_count) as TextView
        mPhotoPickModeNextCount.text = imageBuild!!.config.size.toString()
        updatePhotoPickModeNextCount(imageBuild!!.config)
        checkBox.contentDescription = mPhotoPickModeCheckBox.contentDescription

        if (WApplication.hasNavigationBar()) {
            bottomView.translationY = -WApplication.getNavigationBarHeight().toFloat()
        }
    }

    /**
     * Sets the counter's accessibility description: a chosen video wins, then the count of
     * selected images joined into the text, else a nothing-selected text.
     */
    fun updatePhotoPickModeNextCount(config: PhotoPickConfig) {
        if (!TextUtils.isEmpty(config.selectVideo)) {
            mPhotoPickModeNextCount.contentDescription = "已选中一个视频"
        } else if (config.selectedPath.isNotEmpty()) {
            mPhotoPickModeNextCount.contentDescription = "已选中" + config.selectedPath.size + "张图片"
        } else {
            mPhotoPickModeNextCount.contentDescription = "未选中任何图片或视频"
        }
    }

    /**
     * The header counts as shown when its translationY is exactly 0. Hiding moves each bar off
     * screen by its own height; showing returns the header to 0 and the bottom bar to above the
     * navigation bar.
     */
    private fun toggleShown() {
        //操作header
        if (headerView.translationY == 0f) {
            headerView.animate().translationY(-headerView.height.toFloat()).setInterpolator(FastOutSlowInInterpolator()).start()
            bottomView.animate().translationY(bottomView.height.toFloat()).setInterpolator(FastOutSlowInInterpolator()).start()
        } else {
            headerView.animate().translationY(0f).setInterpolator(FastOutSlowInInterpolator()).start()

            val translation = if (WApplication.hasNavigationBar()) -WApplication.getNavigationBarHeight().toFloat() else 0f
            // On one device brand running the Q-level API check, the bottom bar returns to 0
            // instead of being lifted.
            val actTranslation = if (Build.BRAND == "Xiaomi" && ApiHelper.apiVersion_Q) 0f else translation
            bottomView.animate().translationY(actTranslation).setInterpolator(FastOutSlowInInterpolator()).start()
        }
    }

    /**
     * Selected images take precedence over a video when both checks could pass. The summed size
     * fills the format argument, and an empty string is used when nothing is selected. resId
     * switches to the video string only in the video branch.
     */
    fun showFileSize() {
        var resId = R.string.photo_original_size
        val p = if (imageBuild!!.config.selectedPath != null && imageBuild!!.config.selectedPath.size > 0) {
            FileUtil.sumFileSize(imageBuild!!.config.selectedPath)
        } else if (!StringUtil.isEmpty(imageBuild!!.config.selectVideo)) {
            resId = R.string.video_original_size
            FileUtil.sumFileSize(Arrays.asList(imageBuild!!.config.selectVideo))
        } else null

        mPhotoPickModeOriginalTips.text = context.getString(resId, if (StringUtil.isEmpty(p)) "" else p)
    }

    /**
     * Any tap on a page toggles the bars; the method always returns true.
     */
    override fun onClick(v: View?): Boolean {
        toggleShown()
        return true
    }

    override fun afterInitPager() {
    }

    /**
     * Slides the bars back to the off-screen offsets used on entry, over 100ms.
     */
    override fun closeStart() {
        bottomView.animate().translationY(1f * bottomView.height).setDuration(100).start()
        headerView.animate().translationY(Utils.dip2px(-WApplication.getActionBarSize(context) * 1f) * 1f).setDuration(100).start()
    }

    /**
     * The done extra is added only when the next button was used and at least one image or a
     * non-blank video is chosen. Otherwise an empty intent is still passed to setResult before the
     * base class finishes closing.
     */
    override fun closeEnd() {
        val intent = Intent()
        if (mDone) {
            //有可能是视频
            if (imageBuild!!.config.selectedPath.size > 0 || !imageBuild!!.config.selectVideo.isNullOrBlank()) intent.putExtra("done", true)
        }

        setResult(intent)
        super.closeEnd()
    }

    /**
     * Offsets grow four times as fast as range. At range 0.25 each bar is moved by its full
     * amount: the bottom bar by its height, the header by the action bar size.
     */
    override fun pullRange(range: Float) {
        bottomView.translationY = bottomView.height * range * 4f
        headerView.translationY = Utils.dip2px(-WApplication.getActionBarSize(context) * 1f) * range * 4f

    }

    /**
     * Animates both bars back to 0 over 100ms after a pull is released.
     */
    override fun pullCancel() {
        bottomView.animate().translationY(0f).setDuration(100).start()
        headerView.animate().translationY(0f).setDuration(100).start()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_photo_pick_preview
    }

    override fun getViewPagerId(): Int {
        return R.id.act_photo_preview_viewpager
    }

    /**
     * As a data class, its equality includes selected, so copy(selected = ...) yields an item that
     * differs in the list comparison used by submitList.
     */
    private data class SnapModel(val path: String, val viewPagerIndex: Int, var selected: Boolean = false) {

    }

    /**
     * Thumbnail strip adapter. Exactly one item is highlighted, and changes go through submitList
     * so that only the affected rows are rebound.
     */
    private class SnapshotAdapter(data: List<SnapModel>, val callback: (Int) -> Unit) : MySimpleRecycleAdapter<SnapModel>(data, R.layout.item_photo_preview) {
        companion object {
            /**
             * The first lambda matches items by path. The payload lambda builds a Bundle that
             * carries the new selected flag only when it changed.
             */
            val ITEM_DIFF_CALLBACK = EDiffCallback.diffItemCallbackHelper<SnapModel>({ o, t -> o.path == t.path },
                { e, n -> e.path != n.path },
                { e, n ->
                    Bundle().apply {
                        if (e.selected != n.selected) {
                            putBoolean("selected", n.selected)
                        }
                    }
                })
        }

        /**
         * When the first payload is a Boolean, only the stroke foreground is swapped and the image
         * is not reloaded; anything else falls through to a full bind.
         */
        override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int, payloads: List<Any>) {
            if (payloads.isNotEmpty()) {
                val selected = payloads[0] as? Boolean
                if (selected != null) {

                    (holder.itemView as ForegroundImageView).setForeground(
                            if (selected) context.getDrawable(R.drawable.xml_photo_snapt_rect_stroke)
                            else ColorDrawable(Color.TRANSPARENT))
                    return
                }
            }
            super.onBindViewHolder(holder, position, payloads)
        }

        override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
            // Loads the file for the item at the holder's current adapter position,
            // centre-cropped, with a placeholder shown until it arrives.
            with(context).transform(Transformation.centerCrop)
                .load(File(getItem(holder.adapterPosition).path))
                .placeholderRes(R.drawable.pic_placeholder_v2)
                .into(holder.itemView as ImageView)

            val snap = getItem(holder.adapterPosition)
            OutlineProvider.updateView(holder.itemView, 2f)
            // Taps on the highlighted item are ignored. Otherwise a new list is built with only
            // the tapped item highlighted, submitted, and its position passed to the callback,
            // which is also the pager index.
            holder.itemView.setOnNeedLoginClick {
                val item = getItem(holder.adapterPosition)
                if (item.selected) return@setOnNeedLoginClick
                val newData = getItems().map {
                    if (it.selected) {
                        it.copy(selected = false)
                    } else if (it == item) {
                        it.copy(selected = true)
                    } else {
                        it
                    }
                }
                submitList(newData)
                callback(holder.adapterPosition)
            }

            (holder.itemView as ForegroundImageView).setForeground(
                    if (snap.selected) context.getDrawable(R.drawable.xml_photo_snapt_rect_stroke)
                    else ColorDrawable(Color.TRANSPARENT))
        }

        /**
         * An equal list exits early. Items are replaced before the diff is dispatched, so any
         * rebind it triggers reads the new items.
         */
        private fun submitList(newData: List<SnapModel>) {
            val oldData = this.items
            if (newData == oldData) {
                // nothing to do
                LogUtilKT
                return
            }
            this.setItems(newData)
            val result = DiffUtil.calculateDiff(EDiffCallback(oldData, newData, ITEM_DIFF_CALLBACK), false)
            result.dispatchUpdatesTo(this)

        }

        /**
         * index serves both as the adapter position and as a viewPagerIndex; the two agree because
         * the models were built in data order. Example: moving from 2 to 5 copies item 2
         * unselected and item 5 selected, so the diff reports two changes.
         */
        fun selectIndex(index: Int) {
            if (getItem(index).selected) return
            val newData = items.map {
                if (it.viewPagerIndex == index) {
                    it.copy(selected = true)
                } else {
                    if (it.selected && it.viewPagerIndex != index) {
                        it.copy(selected = false)
                    } else {
                        it
                    }
                }
            }
            submitList(newData)
        }
    }
}
