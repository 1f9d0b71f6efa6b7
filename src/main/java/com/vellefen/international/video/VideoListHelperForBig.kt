/*
 * Starts videos and GIFs automatically in a list once scrolling comes to rest, and pauses Glide
 * image requests while a fling settles. The constructor hooks one scroll listener onto the
 * holder's RecyclerView. That listener forwards deltas to the optional callback and, on idle, runs
 * the video selection and then the GIF selection. Both selections read and overwrite the current
 * player and GIF kept in the shared bundle, and look up players by adapter position.
 */
package com.vellefen.international.video

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jude.easyrecyclerview.IRecyclerHolder
import com.lib.weico.AbsGifPlayer
import com.vellefen.international.WApplication
import com.vellefen.international.manager.preferences.WIPreferences
import com.vellefen.international.utility.LogUtil
import com.vellefen.international.view.FloatingPlayerWindow

/**
 * VideoListHelper的变体：只判断wifi，不判断无障碍模式，播放阈值为0.75
 */
class VideoListHelperForBig @JvmOverloads constructor(holder: IRecyclerHolder, private val bundle: VellefenVideoBundle, private val onScrolled: ((dx: Int, dy: Int) -> Unit)? = null) {

    /**
     * Turning this off stops the pause and resume of Glide requests; autoplay selection is
     * unaffected.
     */
    var pauseGlide: Boolean = true

    init {
        holder.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // A true value for this stored flag makes the listener ignore all state changes.
                if (WIPreferences.getInstance().getBoolValue("G_keyTimelineImageHide", false)) return
                when (newState) {
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        val context = recyclerView.context ?: return
                        // The API 17 check is needed because isDestroyed is unavailable earlier; a
                        // destroyed activity must not reach Glide.with. Pausing happens on
                        // SETTLING only, not while dragging.
                        if (pauseGlide && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || context !is Activity || !context.isDestroyed)) {
                            Glide.with(context).pauseRequests()
                        }
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> {

                        // Wi-Fi alone enables autoplay here. Off Wi-Fi, the current player
                        // reference is dropped, without stopping it, when its view weight is
                        // exactly 0.
                        if (WApplication.isIsWiFiUsed) {
                            playVideoOnScroll(recyclerView)
                            playGifOnScroll(recyclerView)
                        } else {
                            if ((bundle.currentPlayer as? View).viewOnScreenWeight(bundle.omitBottomAndTopInScroll) == 0f) {
                                bundle.currentPlayer = null
                            }
                        }

                        if (pauseGlide) {
                            val context = recyclerView.context ?: return
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || context !is Activity || !context.isDestroyed) {
                                // Resumes requests for this context and its descendant request
                                // managers.
                                Glide.with(context).resumeRequestsRecursive()
                            }
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                onScrolled?.invoke(dx, dy)
            }
        })
    }

    /**
     * Chooses the video with the highest visible weight in the visible range and plays it above
     * 75%. This is skipped while the floating player window is shown.
     */
    private fun playVideoOnScroll(recyclerView: RecyclerView?) {
        if (FloatingPlayerWindow.isPlayerFloating()) {
            return
        }
        val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager
        val currentPlayer = bundle.playingPlayer

        // With no linear layout manager or no children, the playing player is stopped and the
        // current one cleared.
        val weightedPlayers = if (layoutManager == null || layoutManager.childCount == 0) {
            currentPlayer?.stop()
            bundle.currentPlayer = null
            return
        } else {
            (layoutManager.findFirstVisibleItemPosition()..layoutManager.findLastVisibleItemPosition()).mapNotNull { bundle.getVideoPlayer(it) }.map { (it as View).viewOnScreenWeight(bundle.omitBottomAndTopInScroll) to it }
        }
        val (weight, player) = weightedPlayers.maxByOrNull {
            print("weight ${it.first}")
            // While more than 80% visible, the current player is ranked 99 so it sticks: at 0.82
            // it beats another at 0.95. The takeIf tests the unboosted weight, and no positive
            // weight yields 0f and null.
            if (it.second == bundle.currentPlayer && it.first > 0.8f) 99f else it.first
        }?.takeIf { it.first > 0 } ?: 0f to null

        // The best player is the one already playing: at 0.75 or below it is stopped, otherwise
        // kept, and the method returns without starting anything.
        if (player != null && player == currentPlayer) {
            //如果当前视频还存在的话直接return
            if (weight <= 0.75f) {
                currentPlayer.stop()
            } else {
                LogUtil.d("该视频还在屏幕上,不做处理 $player")
            }
            return
        }
        // This check also covers the 0f/null fallback pair.
        if (weight <= 0.75f) {
            bundle.currentPlayer = null
            LogUtil.d("没有可播放的视频")
            return
        }
        if (player != null) {
            LogUtil.d("找到视频在屏幕上 触发播放 $player")
            // The old player is stopped before switching so two videos never overlap. A video
            // matching the manager's stopped id is left stopped instead of being replayed.
            if (player != bundle.currentPlayer) {
                LogUtil.d("播放前先停止之前的视频播放 ${bundle.currentPlayer}")
                bundle.currentPlayer?.stop()
            }
            //如果视频已手动停止 则不变滑动状态重复启动
            if (player.videoId == VellefenVideoMediaManager.stoppedVideoId) return
            player.play()
        } else {
            bundle.currentPlayer = null
            LogUtil.d("没有可播放的视频")
        }
    }

    /**
     * The first GIF in the visible range whose view is on screen becomes current and is resumed.
     * The old current GIF is not stopped, and when none is on screen nothing changes.
     */
    private fun playGifOnScroll(recyclerView: RecyclerView?) {
        val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager
        val currentGif = bundle.currentGif

        val gif: AbsGifPlayer = if (layoutManager == null || layoutManager.childCount == 0) {
            currentGif?.stop()
            bundle.currentGif = null
            return
        } else (layoutManager.findFirstVisibleItemPosition()..layoutManager.findLastVisibleItemPosition())
                .asSequence()
                .mapNotNull { bundle.getGifPlayer(it) }
                .firstOrNull { it.isViewOnScreen() }
                ?: return
        bundle.currentGif = gif
        gif.resume()
    }


}
