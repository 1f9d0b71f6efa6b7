/*
 * Binds each VideoSeeLaterModel row of the watch-later list: cover, author, title, duration, saved
 * time and a bar showing how far playback got. Selection state is kept in the view
 * (VideoSeeLaterContract.IView), not in the adapter. Each holder reads selectedMode and
 * getMutableSelected() while binding, and writes to that set on click or long click. Outside
 * selection mode, a plain click stores the last position and opens the player screen. A long click
 * adds the row to the set and asks the view to switch into selection mode.
 */
package com.vellefen.international.ui.videoseelater

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.lib.weico.UmengAgent
import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.weibointl.intlrecyclerview.eRecyclerView.EAdapter
import com.weibointl.intlrecyclerview.eRecyclerView.EViewHolder
import com.vellefen.international.ui.videoblacklight.VideoBlackLightActivity
import com.vellefen.international.util.OutlineProvider
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.checkedColor
import com.vellefen.international.utility.with
import com.vellefen.international.video.VellefenVideoHelper

import fm.jiecao.jcvideoplayer_lib.JCUtils

import java.util.Date

import kotlin.math.roundToLong

class VideoSeeLaterAdapter(context: Context, val view: VideoSeeLaterContract.IView) : EAdapter<VideoSeeLaterModel>(context) {
    override fun eCreateViewHolder(parent: ViewGroup, viewType: Int): EViewHolder<VideoSeeLaterModel> {
        return VideoSeeLaterHolder(parent,view)
    }

    /**
     * Holds the view so the listeners set in setData act on the fragment's shared selection set.
     */
    class VideoSeeLaterHolder(parent: ViewGroup,val view: VideoSeeLaterContract.IView) : EViewHolder<VideoSeeLaterModel>(parent, R.layout.item_video_see_later) {

        override fun setData(data: VideoSeeLaterModel) {
            val videoSeeLater = data.videoSeeLater

            getImageView(R.id.item_video_see_later_cover)?.let {
                videoSeeLater.cover.let { url ->
                    with(context).load(url)
                            .placeholderRes(R.color.w_pic_default_bg)
                            .transform(Transformation.centerCrop)
                            .into(it)
                }
                OutlineProvider.updateView(it, 2f)
            }
            // The checkbox is shown only in selection mode, and its checked state is taken from
            // the shared set, so a rebind after notifyDataSetChanged restores it correctly.
            val checkbox = get<CheckBox>(R.id.item_video_see_later_check)?.apply {
                buttonTintList = checkedColor(Res.getColor(R.color.w_quarternary_time), Res.getColor(R.color.colorAccent))
            }?.apply {
                visibility = if (view.selectedMode) View.VISIBLE else View.GONE
            }?.apply {
                isChecked = view.getMutableSelected().contains(videoSeeLater.mid)
            }

            getTextView(R.id.item_video_see_later_author)?.apply {
                text = "@${videoSeeLater.nickName} "
            }
            getTextView(R.id.item_video_see_later_summary)?.apply {
                text = videoSeeLater.title
            }
            // videoDuration is rounded to whole seconds, with 0 when missing; e.g. 12.6 becomes
            // 13, then 13000 ms for both the time label and the progress bar's max.
            val duration = videoSeeLater.videoDuration?.roundToLong()?: 0L
            val durationMilliSecond = duration * 1000
            val playStartMillisecond = videoSeeLater.playStartMileSecond
            getTextView(R.id.item_video_see_later_duration)?.apply {
                text = JCUtils.stringForTime(durationMilliSecond)
            }
            val sendTime = videoSeeLater.addTime ?: 0L
            get<ProgressBar>(R.id.item_video_see_later_progressbar)?.apply {
                // playStartMileSecond picks the bar state: 0 hides it, -1 shows it full (100 of
                // 100), and any other value shows position over duration in milliseconds, e.g.
                // 4000 of 13000 is about 31%.
                if (playStartMillisecond == 0L) {
                    visibility = View.GONE
                } else if (playStartMillisecond == -1L) {
                    visibility = View.VISIBLE
                    max = 100
                    progress = 100
                } else {
                    visibility = View.VISIBLE
                    max = durationMilliSecond.toInt()
                    progress = playStartMillisecond.toInt()
                }
            }
            getTextView(R.id.item_video_see_later_time)?.apply {
                // A missing addTime becomes 0 and leaves the label empty rather than formatting
                // Date(0).
                text = if (sendTime == 0L) "" else Utils.dateString(Date(sendTime))
            }
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // In selection mode a click only flips this mid's membership in the shared set
                    // and toggles the checkbox to match; the video is not opened.
                    if (view.selectedMode) {
                        if (checkbox?.isChecked == true) {
                            view.getMutableSelected().remove(videoSeeLater.mid)
                        } else {
                            view.getMutableSelected().add(videoSeeLater.mid)
                        }
                        checkbox?.toggle()
                        return
                    }
                    //save last position
                    VellefenVideoHelper.updatePosition(videoSeeLater.objectId,videoSeeLater.playStartMileSecond.toInt())
                    // Passes mid and objectId as strings to the player screen and uses the push-in
                    // transition.
                    WIActions.startActivityWithAction(
                            VideoBlackLightActivity.openWithVideoId(context, videoSeeLater.mid.toString(), videoSeeLater.objectId.toString()), Constant.Transaction.PUSH_IN
                    )
                }
            })
            itemView.setOnLongClickListener(object : View.OnLongClickListener{
                override fun onLongClick(v: View?): Boolean {
                    // The row is added before changeToSelectMode rebinds all rows, so it appears
                    // checked; returning true consumes the event so no click follows.
                    view.getMutableSelected().add(videoSeeLater.mid)
                    view.changeToSelectMode()
                    UmengAgent.onEvent(context,"see_later_select_mode")
                    return true
                }
            })
        }
    }
}
