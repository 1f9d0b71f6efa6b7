package com.vellefen.international.video.display

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.lib.weico.UmengAgent
import com.sina.weibocare.R
import com.vellefen.international.utility.LogUtilKT
import com.vellefen.international.video.IPlayer
import com.vellefen.international.video.VellefenVideoMediaManager

class VideoControllerSmallV2Display(player : IPlayer,
	private val controllerDisplay : VideoControllerDisplay = VideoControllerDisplay(player)
                                    ) : AbsVideoDisplay(player), IVideoDisplay, SeekBar.OnSeekBarChangeListener {
	private var mView : View? = null
	init {
		mGestureEnable = true
		// Gestures are handled here and long presses are forwarded, so the inner controller's
		// gestures are off while its long-press speed flag is on.
		controllerDisplay.setMGestureEnable(false)
		controllerDisplay.mLongPressSpeed = true
		controllerDisplay.layoutId = R.layout.layout_controller_small_display
	}
	
	override fun onCreateCoverView() : View {
		controllerDisplay.rootContainer = rootContainer
		mView = controllerDisplay.onCreateCoverView()
		controllerDisplay.mBottom?.setPadding(0, 0, 0, 0)
		controllerDisplay.updateBottomProgress(0)

		return mView!!
	}
	
	override fun onSingleTapUp(e : MotionEvent) : Boolean {
		// isVisible is true when the group exists and is hidden, so a tap shows a hidden group and
		// hides a visible one. With no group it is false. The analytics label follows the chosen
		// direction.
		var isVisible = mGroupView?.let { it.visibility != View.VISIBLE } ?: false
		toggleVisible(isVisible)
		UmengAgent.onEvent(player.context, "video_small_toggle", if (isVisible) "默认" else "沉浸")
		return super.onSingleTapUp(e)
	}
	
	private var mLeftTime : TextView? = null
	
	private var mGroupView : ViewGroup? = null
	
	private var mPlayBtn : ImageView? = null
	
	private var mAnimator : ValueAnimator? = null
	private fun toggleVisible(visible : Boolean) {
		// The method returns early when the group is already in the requested state.
		if (mGroupView?.let { it.visibility == View.VISIBLE } == visible) {
			return
		}
		var viewArray = arrayOf<ViewGroup?>(mGroupView)
		var max = 1.0f
		var min = 0f
		// Showing animates alpha from 0 to 1 over 400 ms; hiding animates it from 1 to 0.
		var from = if (visible) min else max
		var to = if (visible) max else min
		// Cancelling a running fade also runs its end listener, so that fade settles its
		// visibility before the new one starts.
		mAnimator?.cancel()
		mAnimator = ValueAnimator.ofFloat(from, to).setDuration(400)
		mAnimator?.addUpdateListener {
			var value = it.animatedValue as Float
			LogUtilKT.p(value)
			viewArray.forEach { view ->
				view?.alpha = value
			}
		}
		mAnimator?.addListener(object : Animator.AnimatorListener {
			override fun onAnimationRepeat(animation : Animator?) {
			}
			
			override fun onAnimationEnd(animation : Animator?) {
			}
			
			override fun onAnimationCancel(animation : Animator?) {
			}
			
			override fun onAnimationStart(animation : Animator?) {
				// The group is made visible at the start so that a fade-in from alpha 0 can be
				// seen.
				viewArray.forEach {
					it?.visibility = View.VISIBLE
				}
			}
			
		})
		mAnimator?.addListener(object : Animator.AnimatorListener {
			override fun onAnimationRepeat(animation : Animator?) {
			}
			
			override fun onAnimationEnd(animation : Animator?) {
				viewArray.forEach {
					// When the fade ends, a hidden group becomes GONE and alpha is reset to 1 so
					// the view is opaque the next time it is shown.
					it?.visibility = if (visible) View.VISIBLE else View.GONE
					it?.alpha = 1f
				}
			}
			
			override fun onAnimationCancel(animation : Animator?) {
			}
			
			override fun onAnimationStart(animation : Animator?) {
			}
			
		})
		mAnimator?.start()
	}
	
	override fun onEvent(eventCode : Int, bundle : Bundle?) {
		super.onEvent(eventCode, bundle)
	}
	
	override fun event(eventCode : Int, bundle : Bundle) {
		controllerDisplay.event(eventCode, bundle)
		// After forwarding, only the listed codes trigger local work: showing the group, starting
		// play, updating the button icon or logging a seek.
		when (eventCode) {
			-99016 -> {
				toggleVisible(true)
				LogUtilKT.p("PREPAREDï¼¿PLAY")
				player.play()
			}
			-99031 -> {
				bundle?.apply {
					var status = bundle.getInt("int_data")
					// A status of 2 shows the pause icon; any other value shows the play icon.
					if (status == 2) {
						mPlayBtn?.setImageResource(R.drawable.discover_video_pause)
					} else {
						mPlayBtn?.setImageResource(R.drawable.discover_video_play1)
					}
				}
			}
			-99004 -> {
				toggleVisible(true)
			}
			-99001 -> {
				toggleVisible(true)
			}
			-99063 -> {
				UmengAgent.onEvent(player.context, "video_small_seek")
			}
			else -> {
			}
		}
	}
	
	override fun onDown(e : MotionEvent) : Boolean {
		return mGestureEnable
	}
	
	override fun onLongPress(e : MotionEvent?) {
		LogUtilKT.p("longpress")
		controllerDisplay.onLongPress(e)
	}
	
	override fun onEndGesture(e : MotionEvent?) {
		LogUtilKT.p("endgesture")
		controllerDisplay.onEndGesture(e)
	}
	
	fun setRender(group : ViewGroup?, seekBar : SeekBar?, playBtn : ImageView?, leftTime : TextView?) {
		controllerDisplay.mSeekbar = seekBar
		controllerDisplay.mLeftTime = leftTime
		// The inner controller gets the seek bar and remaining-time text, but its status button is
		// disabled, and the button passed here handles play and pause.
		controllerDisplay.disableStatusBtn()
		mGroupView = group
		mPlayBtn = playBtn
		mLeftTime = leftTime
		seekBar?.apply {
			setOnSeekBarChangeListener(controllerDisplay)
		}
		mPlayBtn?.apply {
			setOnClickListener {
				val event: String
				// Before pausing, the video id is recorded in the shared media manager. When the
				// video is not playing, the player first gets code -99053 and then click2Play
				// runs.
				if (player.isPlaying) {
					VellefenVideoMediaManager.stoppedVideoId = player.videoId
					player.pause()
					event = "暂停"
				} else {
					player.onEvent(-99053)
					click2Play()
					event = "播放"
				}
				
				UmengAgent.onEvent(player.context, "video_small_play_btn", event)
			}
		}
	}
	
	override fun getView() : View {
		return controllerDisplay.view
	}
	
	override fun onScroll(e1 : MotionEvent?, e2 : MotionEvent?, distanceX : Float, distanceY : Float) : Boolean {
		// Scrolls are never consumed.
		return false
	}
	
	override fun displayName() : String {
		return "VideoControllerSmallV2Display"
	}
	
	override fun onProgressChanged(seekBar : SeekBar?, progress : Int, fromUser : Boolean) {
		controllerDisplay.onProgressChanged(seekBar, progress, fromUser)
	}
	
	override fun onStartTrackingTouch(seekBar : SeekBar?) {
		controllerDisplay.onStartTrackingTouch(seekBar)
	}
	
	override fun onStopTrackingTouch(seekBar : SeekBar?) {
		controllerDisplay.onStopTrackingTouch(seekBar)
	}
	
}
