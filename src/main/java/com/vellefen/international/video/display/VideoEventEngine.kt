package com.vellefen.international.video.display

import android.os.Bundle
import android.view.View
import com.lib.weico.UmengAgent
import com.lib.vellefen.wlog.WlogAgent
import com.vellefen.international.WApplication
import com.vellefen.international.video.IPlayer
import com.vellefen.international.video.VellefenVideoMediaManager

/**
 * Reports what the user does with the video: a video played to its end goes to the usage log and
 * the analytics; a tap on play takes a video the user had paused out of the "paused by hand" mark,
 * so autoplay may start it again later.
 */
class VideoEventEngine(player: IPlayer) : AbsVideoDisplay(player) {

    override fun onCreateCoverView(): View = rootContainer ?: View(player.context)

    override fun getView(): View = onCreateCoverView()

    override fun event(eventCode: Int, bundle: Bundle) {
        when (eventCode) {
            -99053 -> if (VellefenVideoMediaManager.stoppedVideoId == player.videoId) {
                VellefenVideoMediaManager.stoppedVideoId = null
            }
            -99016 -> {
                WlogAgent.storeWLogForAct("5401", WlogAgent.getBaseExtString()
                        .append("type:").append("AutoCompletion").append("|")
                        .toString())
                UmengAgent.onEvent(WApplication.cContext, "open_video_end")
            }
        }
    }

    override fun displayName(): String = "VideoEventEngine"
}
