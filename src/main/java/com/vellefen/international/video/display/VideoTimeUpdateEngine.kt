package com.vellefen.international.video.display

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.vellefen.international.video.IPlayer

/**
 * Sends the player's position twice a second while it plays (-99019, "int_data" =
 * {position, duration}), and once more when it pauses, completes or stops.
 */
class VideoTimeUpdateEngine(player: IPlayer) : AbsVideoDisplay(player) {

    private val handler = Handler(Looper.getMainLooper())
    private var ticking = false

    private val tick = object : Runnable {
        override fun run() {
            if (!ticking) return
            if (player.isPlaying) sendProgress(player.currentPosition, player.duration)
            handler.postDelayed(this, INTERVAL_MS)
        }
    }

    override fun onCreateCoverView(): View = rootContainer ?: View(player.context)

    override fun getView(): View = onCreateCoverView()

    override fun event(eventCode: Int, bundle: Bundle) {
        when (eventCode) {
            -99031 -> if (bundle.getInt("int_data") == 2) start() else stopTicking()
            -99005 -> bundle.getIntArray("int_data")?.let { sendProgress(it[0], it[1]) }
            -99016 -> bundle.getIntArray("int_data")?.let { sendProgress(it[1], it[1]) }
            -99007 -> sendProgress(0, 0)
        }
    }

    private fun start() {
        if (ticking) return
        ticking = true
        handler.post(tick)
    }

    private fun stopTicking() {
        ticking = false
        handler.removeCallbacks(tick)
    }

    private fun sendProgress(position: Int, duration: Int) {
        player.onEvent(-99019, Bundle().apply { putIntArray("int_data", intArrayOf(position, duration)) })
    }

    override fun displayName(): String = "VideoTimeUpdateEngine"

    companion object {
        private const val INTERVAL_MS = 500L
    }
}
