/*
 * Shows a full-screen pager preview of the images or video being composed, with a header that
 * holds a close button, a position counter and a delete button. beforeInitPager inflates the
 * header, wires the page listener and slides the header in. Page changes keep mCurrentPos, the
 * "n/total" title and the delete button's spoken label in step. Deleting through the confirm
 * dialog removes the item at mCurrentPos from the selected paths, and from data and imagesGroup
 * when more than one item remains, then refreshes the pager. Taps toggle the header, and the pull
 * and close callbacks slide it off by an action-bar height.
 */
package com.talrafen

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.viewpager.widget.QuickViewPager

import com.talrafen.build.PhotoPickImageBuild
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.zalsabex.loader.OnSkinDialogShowListener
import com.vellefen.international.WApplication
import com.vellefen.international.flux.SingleOnClickListener
import com.vellefen.international.utility.AccessibilityHelper
import com.vellefen.international.utility.Utils

class PhotoComposePreviewAdapter(context: Context, build: PhotoPickImageBuild, dialogInterface: DialogInterface?, fragmentManager: FragmentManager?) : BaseImageAdapter<PhotoPickImageBuild>(context, build, dialogInterface, fragmentManager) {

	private lateinit var mInvisibleTitle: TextView
	private lateinit var headerView: View
	private lateinit var actPreviewAlbumHeaderViewstub: ViewStub
	internal lateinit var mPhotoPickModeTitle: TextView
	private lateinit var deletePreviewButton: View
	/**
	 * Index of the page on screen; it starts at 0 and is the index every delete removes from the
	 * shared lists.
	 */
	internal var mCurrentPos = 0

	/**
	 * The header starts one action-bar height above its place and animates down over 100 ms;
	 * initView must run first because it creates headerView.
	 */
	override fun beforeInitPager() {
		mCurrentPos = 0
		initView()
		initListener()
		headerView.translationY = Utils.dip2px(-WApplication.getActionBarSize(context) * 1f) * 1.toFloat()
		headerView.animate().translationY(0f).setDuration(100).start()
	}

	private fun initListener() {
		viewPager.addOnPageChangeListener(object : QuickViewPager.OnPageChangeListener {
			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

			override fun onPageSelected(position: Int) {
				val fragment = currentFragment
				fragment?.playGIf()
				mCurrentPos = position
				// The count is shown 1-based, so position 2 of 5 items reads "3/5".
				mPhotoPickModeTitle.text = String.format("%d/%d", position + 1, imageBuild.data.size)
				if (imageBuild.data.isNotEmpty()) {
					// Only the first item is checked: if it is an MP4, the label treats the whole
					// set as a single video.
					if (Utils.isMp4(imageBuild.data[0])) {
						deletePreviewButton.contentDescription = "删除视频"
					} else {
						deletePreviewButton.contentDescription = "删除第" + (mCurrentPos + 1) + "张图片"
					}
				}
			}

			override fun onPageScrollStateChanged(state: Int) {

			}
		})
	}

	private fun initView() {
		// The stub's layout must be set before inflate(), which replaces the stub with the header
		// view.
		actPreviewAlbumHeaderViewstub = findViewById(R.id.act_preview_album_header_viewstub)
		actPreviewAlbumHeaderViewstub.setLayoutResource(R.layout.layout_preview_header_4_compose)
		headerView = actPreviewAlbumHeaderViewstub.inflate()
		headerView.findViewById<View>(R.id.act_photo_preview_close).setOnClickListener(object : SingleOnClickListener() {
			override fun click(v: View) {
				startClose()
			}
		})
		mInvisibleTitle = headerView.findViewById<View>(R.id.invisible_title) as TextView
		val list = imageBuild.data
		if (list.isNotEmpty()) {
			if (Utils.isMp4(list[0])) {
				mInvisibleTitle.text = "视频预览页"
			} else {
				mInvisibleTitle.text = "图片预览页"
			}
		}
		mPhotoPickModeTitle = headerView.findViewById<View>(R.id.act_photo_preview_title) as TextView
		mPhotoPickModeTitle.text = String.format("%d/%d", (mCurrentPos + 1), imageBuild.data.size)
		deletePreviewButton = headerView.findViewById(R.id.act_photo_preview_delete)
		if (list.isNotEmpty()) {
			if (Utils.isMp4(list[0])) {
				deletePreviewButton.contentDescription = "删除视频"
			} else {
				deletePreviewButton.contentDescription = "删除第" + (mCurrentPos + 1) + "张图片"
			}
		}
		deletePreviewButton.setOnClickListener(object : SingleOnClickListener() {
			override fun click(v: View) {
				EasyDialog.Builder(v.context)
						.content(R.string.confirm_delete)
						.negativeText(R.string.cancel)
						.positiveText(R.string.alert_dialog_ok)
						.onNegative { _, _ ->
							AccessibilityHelper.showAccessibilityToast("已取消")
						}
						.onPositive { _, _ ->
							AccessibilityHelper.showAccessibilityToast("已删除")
							// With one item left, the selection entry at mCurrentPos is removed
							// and the preview closes rather than showing an empty pager.
							if (imageBuild.data.size == 1) {
								val list = imageBuild.getConfig().selectedPath
								list.removeAt(mCurrentPos)
								imageBuild.notifyListener?.notifyData()
								startClose()
								return@onPositive
							} else {
								val list = imageBuild.getConfig().selectedPath
								list.removeAt(mCurrentPos)
								imageBuild.notifyListener?.notifyData()
								// data and imagesGroup are cut at the same index so that each
								// pager page stays matched with its image.
								imageBuild.data.removeAt(mCurrentPos)
								imageBuild.imagesGroup.removeAt(mCurrentPos)
								viewPager.adapter?.notifyDataSetChanged()
								mPhotoPickModeTitle.text = String.format("%d/%d", mCurrentPos + 1, imageBuild.data.size)
							}
						}
						.showListener(OnSkinDialogShowListener())
						.show()
			}
		})
	}

	private fun toggleShown() {
		// Only an offset of exactly 0 counts as shown; any other offset, including one
		// mid-animation, makes the next tap slide the header back to 0.
		if (headerView.translationY == 0f) {
			headerView.animate().translationY((-headerView.height).toFloat()).setInterpolator(FastOutSlowInInterpolator()).start()
		} else {
			headerView.animate().translationY(0f).setInterpolator(FastOutSlowInInterpolator()).start()
		}
	}

	override fun onClick(view: View?): Boolean {
		toggleShown()
		return true
	}

	override fun closeStart() {
		headerView.animate().translationY(Utils.dip2px(-WApplication.getActionBarSize(context) * 1f) * 1.toFloat()).setDuration(100).start()
	}

	override fun closeEnd() {
		val intent = Intent()
		// An empty Intent is stored as the cancel result before the base class finishes closing.
		imageBuild.cancelIntent = intent
		super.closeEnd()
	}

	override fun afterInitPager() {

	}

	override fun pullRange(range: Float) {
		// The offset grows four times faster than the pull, so at range 0.25 the header has moved
		// up a full action-bar height.
		headerView.translationY = Utils.dip2px(-WApplication.getActionBarSize(context) * 1f) * range * 4
	}

	/**
	 * Brings the header back with the same 100 ms slide used on open.
	 */
	override fun pullCancel() {
		headerView.animate().translationY(0f).setDuration(100).start()
	}

	override fun getLayoutId(): Int {
		return R.layout.activity_photo_pick_preview
	}

	override fun getViewPagerId(): Int {
		return R.id.act_photo_preview_viewpager
	}
}
