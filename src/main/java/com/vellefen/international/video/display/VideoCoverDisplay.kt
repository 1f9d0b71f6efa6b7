package com.vellefen.international.video.display

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.target.Target
import com.sina.weibocare.R
import com.vellefen.international.utility.MyGlideListener
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.with
import com.vellefen.international.video.IPlayer
import com.vellefen.international.video.VellefenVideoMediaManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

/**
 * Blur is enabled only when a container is passed, though mEnableBlur stays public and can be
 * changed afterwards.
 */
open class VideoCoverDisplay(player: IPlayer, private val blurCoverContainer: FrameLayout? = null) :
	AbsVideoDisplay(player) {

	private var mCover: ImageView? = null

	private var mBlurCover: ImageView? = null
	var mFullMode = false
	var mEnableBlur = true

	private var mView: View? = null

	init {
		mEnableBlur = blurCoverContainer != null
	}

	override fun onCreateCoverView(): View {
		val view = View.inflate(player.context, R.layout.layout_cover_display, rootContainer as ViewGroup?)
		mCover = view.findViewById(R.id.display_cover)
		mView = view

		if (mEnableBlur) {
			// The blur container gets its own copy of the layout, with its plain cover hidden so
			// that only the blurred image shows.
			val blurView = View.inflate(player.context, R.layout.layout_cover_display, blurCoverContainer)
			blurView.findViewById<View>(R.id.display_cover)?.visibility = View.GONE
			mBlurCover = blurView.findViewById(R.id.display_blur_cover)
		}
		return mView!!
	}

	/**
	 * This holds the pending timer that sets the cover to GONE; disposing it cancels the hide.
	 */
	private var mCoverHide: Disposable? = null

	override fun event(eventCode: Int, bundle: Bundle?) {
		if (mFullMode) {
			if (eventCode == -99016) {
				showCover()
			}
			return
		}
		when (eventCode) {
			-99015, -99006 -> {
				hideCover()
			}
			-99007 -> {
				showCover()
			}
			-99002 -> {
				mCover?.apply {
					// The bitmap stored in the media manager is shown once and then cleared from
					// the shared field.
					setImageBitmap(VellefenVideoMediaManager.textureViewBitmap)
				}
				VellefenVideoMediaManager.textureViewBitmap = null
			}
			-99001 -> {
				// Without blur, the cover is loaded center-cropped, and only when the bundle
				// carries a URL.
				if (!mEnableBlur) {
					mCover?.let {
						bundle?.getString("DATA_VIDEO_COVER")?.also { url ->
							with(player.context)
								.load(url)
								.transform(Transformation.centerCrop)
								.into(it)
						}
					}
					return
				}
				// With blur enabled but its container not visible, the cover is loaded without
				// cropping and no blur image is made.
				if (blurCoverContainer?.visibility != View.VISIBLE) {
					mCover?.apply {
						with(player.context)
								.load(bundle?.getString("DATA_VIDEO_COVER"))
								.into(this)
					}
					return
				}
				mCover?.apply {
					setImageDrawable(null)
					// A missing size becomes [0, 0]. For example, 1280x720 or an unknown size
					// takes the plain load, while 720x1280 goes through the listener.
					val size = bundle?.getIntArray("DATA_VIDEO_ARRAY_SIZE") ?: intArrayOf(0, 0)
					val w = size[0]
					val h = size[1]
					if (w <= 0 || h <= 0 || w >= h) {
						with(player.context)
								.load(bundle?.getString("DATA_VIDEO_COVER"))
								.into(this)
					} else {
						with(player.context)
								.load(bundle?.getString("DATA_VIDEO_COVER"))
								.addListener(object : MyGlideListener(true) {
									override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
										var res = super.onResourceReady(resource, model, target, dataSource, isFirstResource)
										// When the listener's mWidth exceeds mHeight, the cover is
										// loaded again center-cropped. Otherwise the loaded
										// drawable is set directly.
										if (mWidth > mHeight) {
											with(player.context)
													.load(bundle?.getString("DATA_VIDEO_COVER"))
													.transform(Transformation.centerCrop)
													.into(this@apply)
											return false
										}
										setImageDrawable(resource)
										return res
									}

								}).fire()
					}
				}
				// On the blur path the blurred copy is always made visible and loaded with the
				// blur transform.
				mBlurCover?.visibility = View.VISIBLE
				mBlurCover?.apply {
					with(player.context)
							.load(bundle?.getString("DATA_VIDEO_COVER"))
							.transform(Transformation.videoBgBlur)
							.into(this)
				}
			}
		}
	}

	private fun showCover() {
		// The pending GONE timer and any running fade are cancelled; otherwise a hide already
		// under way would blank the cover after it is shown.
		mCoverHide?.dispose()
		mCover?.animate()?.cancel()
		mCover?.alpha = 1f
		mCover?.visibility = View.VISIBLE
	}

	private fun hideCover() {
		mCover?.apply {
			animate()
					.setDuration(300)
					.alpha(0f)
					.start()
			mCoverHide?.dispose()
			// The timer matches the 300 ms fade, and it sets GONE on the main thread once the
			// cover has faded out.
			mCoverHide = PublishSubject.timer(300, TimeUnit.MILLISECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe {
						mCover?.visibility = View.GONE
					}
		}
	}

	override fun getView(): View {
		// The view is inflated on demand if onCreateCoverView has not run yet.
		return mView ?: onCreateCoverView()
	}

	override fun displayName(): String {
		return "VideoCoverDisplay"
	}
}
