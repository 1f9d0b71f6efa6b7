/*
 * Full-screen video controller that hands every gesture, seek bar callback, view request and event
 * to a wrapped VideoControllerDisplay, and adds a sharpness button and a speed button on top of
 * it. On event -99001 it asks for the current video's sharpness list and sets up the speed button
 * straight away. The sharpness button appears only when the result holds at least two usable
 * qualities. Picks from either bottom-sheet dialog go to the player's view controller manager, and
 * the toolbar's auto-hide is paused while a dialog is open. onCreateCoverView must run before that
 * event, or the button fields are still null and the safe calls on them do nothing.
 */
package com.vellefen.international.video.display

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.lib.weico.UmengAgent
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.zalsabex.loader.OnSkinDialogShowListener
import com.weibo.sdk.android.ObserverAdapter
import com.vellefen.international.WApplication
import com.vellefen.international.api.getVideoSharpness
import com.vellefen.international.model.VideoBatchItem
import com.vellefen.international.utility.LogUtilKT
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils
import com.vellefen.international.video.IPlayer

class VideoControllerFullDisplay(
        player: IPlayer,
        private val controllerDisplay: VideoControllerDisplay = VideoControllerDisplay(player)
) : AbsVideoDisplay(player), IVideoDisplay, SeekBar.OnSeekBarChangeListener {

    private var mView: View? = null

    private var mBtnSharpness: TextView? = null

    private var mBtnSpeed: TextView? = null

    /**
     * Speed that is shown as selected, starting at normal speed. It is only ever set from the
     * `speed` array, so the exact float comparison used for highlighting still matches.
     */
    private var currentSpeed: Float = 1.0f

    init {
        setMGestureEnable(true)
        // This reads mGestureEnable only after the line above has set it, so the delegate gets the
        // same value.
        controllerDisplay.setMGestureEnable(mGestureEnable)
        controllerDisplay.hideBottomProgress = false
        controllerDisplay.mLongPressSpeed = true
    }


    override fun onEvent(eventCode: Int, bundle: Bundle) {
        super.onEvent(eventCode, bundle)
    }

    override fun event(eventCode: Int, bundle: Bundle) {
        // The delegate gets every event first, whatever the code is, before this class adds its
        // own handling.
        controllerDisplay.event(eventCode, bundle)
        when (eventCode) {
            -99001 -> {
                // Without a videoId, neither the sharpness lookup nor the speed button setup
                // happens.
                val videoId = player.videoId ?: return
                // The result arrives asynchronously and only onNext updates the button. An error
                // leaves the sharpness button as it was.
                getVideoSharpness(videoId).subscribe(
                        object : ObserverAdapter<VideoBatchItem>() {
                            override fun onNext(videoBatch: VideoBatchItem) {
                                updateBtnSharpness(videoBatch!!)
                            }

                            override fun onError(e: Throwable) {
                            }
                        }
                )
                updateBtnSpeed()
            }
        }
    }

    private fun updateBtnSpeed() {
        mBtnSpeed?.visibility = View.VISIBLE
        // Each -99001 event replaces the click listener, so listeners do not pile up.
        mBtnSpeed?.setOnClickListener {
            controllerDisplay.cancelAutoHideToolbar()
            UmengAgent.onEvent(it.context, "player_click_speed")
            val speed = arrayOf(0.5f, 1.0f, 1.25f, 1.5f, 2.0f)
            val builder = EasyDialog.Builder(player.getContext())
            builder
                    .items(speed.map {
                        // The current speed is coloured with the accent colour so the user can see
                        // which entry is active.
                        if (currentSpeed == it) {
                            Res.getColoredString(translateSpeed(it), R.color.colorAccent)
                        } else {
                            translateSpeed(it)
                        }
                    })
                    .bottomSheetMode()
                    .itemsCallback { _, _, position, _ ->
                        mBtnSpeed?.text = Res.getColoredString(translateSpeed(speed[position]), R.color.colorAccent)
                        currentSpeed = speed[position]
                        // Both the controller manager and the inner player view get the new rate,
                        // so the controls and the playback stay in step.
                        player.getViewControllerManager().changeVideoSpeed(speed[position])
                        player.getViewPlayerInner().setSpeed(speed[position])
                    }
                    .showListener(OnSkinDialogShowListener())
                    .dismissListener {
                        controllerDisplay.hideToolbar()
                        controllerDisplay.autoHideToolbar()
                    }
                    .show()


        }
    }

    override fun onCreateCoverView(): View {
        // The root container has to reach the delegate before it builds its view, because this
        // class looks up its buttons inside the view the delegate returns.
        controllerDisplay.setRootContainer(rootContainer)
        mView = controllerDisplay.onCreateCoverView()
        mBtnSharpness = mView?.findViewById(R.id.controller_video_sharpness)
        mBtnSpeed = mView?.findViewById(R.id.controller_video_speed)
        controllerDisplay.mBottom?.setPadding(0, 0, 0, 0)
        // Padding is cleared and the bottom progress starts at 0 for full-screen layout.
        controllerDisplay.updateBottomProgress(0)
        return mView!!
    }

    private fun updateBtnSharpness(videoBatchItem: VideoBatchItem) {
        val videoId = player.videoId ?: return
        // 更新清晰度
        var currLabel = player.videoUrl?.let { Utils.getSchemeValueByKey(it, "label") } ?: "mp4_hd"
        var currDesc = "标清"
        // Entries with no label, playInfo or url are dropped, and null details give a null list.
        // The rest are sorted with the highest qualityLabel first, which is the order the dialog
        // rows use.
        val sharpnessList = videoBatchItem.details?.mapNotNull {
            val label = it.meta?.label
            val playInfo = it.playInfo
            val url = playInfo?.url
            if (label == null || playInfo == null || url == null) {
                return@mapNotNull null
            }

            if (label == currLabel) {
                // The description of the entry matching the current label replaces the default
                // "标清". A null qualityDesc keeps the previous value.
                currDesc = playInfo.qualityDesc ?: currDesc
            }
            return@mapNotNull VideoSharpness(label, url, playInfo.qualityDesc
                    ?: "", playInfo.qualityLabel)

        }?.sortedByDescending { it.qualityLabel }

        LogUtilKT.Log(sharpnessList)


        // The player gets the default description even when the button stays hidden.
        player.setDefaultSharpnessDesc(currDesc)// 设置默认清晰度


        // One option or none leaves nothing to choose, so the video's entry in the shared
        // sharpness map is removed instead.
        if (sharpnessList != null && sharpnessList.size > 1) {
            mBtnSharpness?.visibility = View.VISIBLE
            mBtnSharpness?.text = translate(currDesc)
            mBtnSharpness?.setOnClickListener {
                controllerDisplay.cancelAutoHideToolbar()
                UmengAgent.onEvent(player.getContext(), "player_click_sharpness")
                val builder = EasyDialog.Builder(player.getContext())
                builder
                        .items(sharpnessList.map {
                            // currLabel is a captured var, so the highlighted row follows later
                            // switches each time the dialog is reopened.
                            if (currLabel == it.label) {
                                Res.getColoredString(translate(it.qualityDesc) + " " + it.qualityLabel, R.color.colorAccent)
                            } else {
                                translate(it.qualityDesc) + " " + it.qualityLabel
                            }

                        })
                        .bottomSheetMode()
                        .itemsCallback { _, _, position, _ ->
                            if (currLabel != sharpnessList[position].label) {
                                //切换清晰度
                                currLabel = sharpnessList[position].label
                                // Picking the quality that is already active does nothing. Any
                                // other pick updates the label, the description and the button
                                // text, then asks the manager to switch.
                                currDesc = sharpnessList[position].qualityDesc
                                mBtnSharpness?.text = translate(sharpnessList[position].qualityDesc)
                                player.getViewControllerManager().changeVideoSharpness(sharpnessList[position])
                            }
                        }
                        .showListener(OnSkinDialogShowListener())
                        .dismissListener {
                            controllerDisplay.hideToolbar()
                            controllerDisplay.autoHideToolbar()
                        }
                        .show()


            }
        } else {
            WApplication.cVideoSharpness.remove(videoId)// 移除之
        }
    }

    /**
     * Known descriptions map to localized resources, for example "高清" to video_sharpness_hd. Any
     * other text is passed through unchanged.
     */
    private fun translate(desc: String): String {
        return when (desc) {
            "高清" -> Res.getString(R.string.video_sharpness_hd)
            "超清" -> Res.getString(R.string.video_sharpness_1080p)
            "标清" -> Res.getString(R.string.video_sharpness_sd)
            "流畅" -> Res.getString(R.string.video_sharpness_ld)

            "正常" -> Res.getString(R.string.video_speed_normal)
            else -> desc
        }

    }

    /**
     * 1.0f shows the "normal" speed string. Any other rate uses the float's text plus "X", for
     * example 0.5f gives "0.5X" and 2.0f gives "2.0X".
     */
    private fun translateSpeed(speed: Float): String {
        if (speed == 1.0f) {
            return Res.getString(R.string.video_speed_normal)
        } else {
            return "${speed}X"
        }
    }


    override fun onDown(e: MotionEvent): Boolean {
        // Each gesture callback below forwards the event and returns the delegate's result
        // unchanged.
        return controllerDisplay.onDown(e)
    }

    override fun onEndGesture(e: MotionEvent) {
        controllerDisplay.onEndGesture(e)
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return controllerDisplay.onScroll(e1, e2, distanceX, distanceY)
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return controllerDisplay.onSingleTapUp(e)
    }

    override fun onLongPress(e: MotionEvent) {
        controllerDisplay.onLongPress(e)
    }

    override fun displayName(): String {
        return "VideoControllerFullDisplay"
    }

    override fun getView(): View {
        // The delegate's view is returned, and mView is that same view after onCreateCoverView.
        return controllerDisplay.getView()
    }


    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Seek bar callbacks are forwarded so the delegate's seek logic runs on its own.
        controllerDisplay.onProgressChanged(seekBar, progress, fromUser)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        controllerDisplay.onStartTrackingTouch(seekBar)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        controllerDisplay.onStopTrackingTouch(seekBar)
    }

    fun setHasCompleteDisplay(hasCompleteDisplay: Boolean) {
        controllerDisplay.hasCompleteDisplay = hasCompleteDisplay
    }

}
