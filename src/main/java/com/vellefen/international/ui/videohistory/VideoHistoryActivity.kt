/*
 * Reads the whole video history once in onCreate from the IVideoHistory manager and shows it in a
 * one-column list. Each row loads the cover center-cropped over a placeholder color with an
 * outline set, hides the length when it is zero or not a whole number, and opens the post through
 * setOnNeedLoginClick. An empty history switches the list to its empty view.
 */
package com.vellefen.international.ui.videohistory

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.sina.weibocare.databinding.FragmentMvpVideoHistoryBinding
import com.vellefen.international.activity.SeaStatusDetailActivity
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.manager.ManagerFactory
import com.vellefen.international.util.IVideoHistory
import com.vellefen.international.util.OutlineProvider
import com.vellefen.international.util.VideoHistory
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.with
import com.vellefen.international.view.MySimpleRecycleAdapter
import com.vellefen.international.view.RecyclerViewHolder

/**
 * All videos watched on this device, newest first (the browse history's "show all"): cover,
 * length and text; a tap opens the video's post.
 */
class VideoHistoryActivity : SwipeActivity() {

    private lateinit var binding: FragmentMvpVideoHistoryBinding

    /**
     * Built with the activity; show fills its items after onCreate reads the history.
     */
    private val adapter = object : MySimpleRecycleAdapter<VideoHistory>(R.layout.item_video_header_history) {
        override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
            val item = getItem(position)
            val cover = holder.getImageView(R.id.item_video_history_cover)
            val time = holder.getTextView(R.id.item_video_history_time)
            with(holder.itemView.context).load(item.coverUrl)
                .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                .transform(Transformation.centerCrop)
                .into(cover)
            OutlineProvider.updateView(cover, 2F)
            // As in the history's header strip: a length that is no whole number above 0 is hidden.
            if ((item.duration.toLongOrNull() ?: 0L) == 0L) {
                // For example, "0", "" and "1:05" all hide the length, while "65" is shown.
                time.visibility = View.GONE
            } else {
                time.visibility = View.VISIBLE
                // Shown exactly as stored, not reformatted.
                time.text = item.duration
            }
            holder.getTextView(R.id.item_video_history_desc).text = item.summary
            holder.itemView.setOnNeedLoginClick {
                // The post is opened by its statusId, passed under the status_id extra.
                val intent = Intent(it.context, SeaStatusDetailActivity::class.java).putExtra("status_id", item.statusId)
                WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentMvpVideoHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val list = binding.fragVideoHistory
        list.setLayoutManager(LinearLayoutManager(this))
        list.recyclerView.adapter = adapter
        // Read only here, so the list doesn't change while the screen stays open.
        show(ManagerFactory.getInstance().getManager(IVideoHistory::class.java).getVideoHistory())
    }

    private fun show(videos: List<VideoHistory>) {
        adapter.items = videos
        adapter.notifyDataSetChanged()
        // Only an empty history switches to the empty view; a filled one is shown by the adapter
        // alone.
        if (videos.isEmpty()) binding.fragVideoHistory.showEmpty()
    }
}
