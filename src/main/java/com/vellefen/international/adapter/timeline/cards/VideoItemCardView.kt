/*
 * A timeline card that shows a video's cover, duration, title and a one-line description, and
 * opens the video player when tapped. The two bind overloads fill the same four views from
 * different sources: a CardVideoItem directly, or a Cards entry whose mblog is turned into
 * VideoInfo by DecorateStatusImpl. Each bind stores the cover ImageView in coverView, and
 * onMeasure then resizes it to 16:9 of the width it is given. Each bind also replaces the click
 * listener, so a tap always opens the item bound last.
 */
package com.vellefen.international.adapter.timeline.cards

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.vellefen.international.data.VideoInfo
import com.vellefen.international.flux.model.Cards
import com.vellefen.international.manager.DecorateStatusImpl
import com.vellefen.international.model.CardVideoItem
import com.vellefen.international.ui.videoblacklight.VideoBlackLightActivity
import com.vellefen.international.util.OutlineProvider
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.with
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.StringUtil
import com.vellefen.international.utility.Utils

import fm.jiecao.jcvideoplayer_lib.JCUtils

class VideoItemCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardView(context, attrs, defStyleAttr) {

    /**
     * Stays null until the first bind, so earlier measure passes leave the cover at its layout
     * size.
     */
    private var coverView: ImageView? = null

    override fun initView() {
    }

    override val layoutId: Int
        get() = R.layout.item_card_video_item

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // keep the cover at a 16:9 ratio of the available width
        val parentNewWidth = MeasureSpec.getSize(widthMeasureSpec)
        // The sizes are written before super.onMeasure so the children are measured with them; for
        // example, a width of 1080 gives a height of 607, because 607.5 is truncated by toInt.
        coverView?.layoutParams?.width = parentNewWidth
        coverView?.layoutParams?.height = (parentNewWidth * 9f / 16).toInt()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun bind(cardVideoItem: CardVideoItem) {
        findViewById<ImageView>(R.id.item_card_video_cover)?.apply {
            coverView = this
            with(this@VideoItemCardView.context).placeholderColor(Res.getColor(R.color.w_pic_default_bg)).load(cardVideoItem.pic).into(this)
            OutlineProvider.updateView(this, 2F)
        }
        findViewById<TextView>(R.id.item_card_video_duration)?.apply {
            // The duration is multiplied by 1000 before it is formatted, so a value of 95 is
            // passed as 95000.
            this.text = JCUtils.stringForTime((cardVideoItem.videoDuration * 1000).toLong())
        }
        findViewById<TextView>(R.id.item_card_video_summary)?.apply {
            this.text = cardVideoItem.title
        }
        findViewById<TextView>(R.id.item_card_video_desc)?.apply {
            this.text = cardVideoItem.desc1
        }
        this.setOnClickListener {
            println("zhoumin 播放视频111")
            val videoOid = cardVideoItem.objectId
            // The mid is read from the "mid" key of the item's scheme.
            val videoMid = Utils.getSchemeValueByKey(cardVideoItem.scheme, "mid")
            // If either id is empty, the tap does nothing and no activity is started.
            if (StringUtil.isAnyEmpty(videoOid, videoMid)) {
                return@setOnClickListener
            }
            context?.let { _context->
                WIActions.startActivityWithAction(VideoBlackLightActivity.openWithVideoId(_context, videoMid!!, videoOid!!), Constant.Transaction.PUSH_IN)
            }

        }
    }

    fun bind(videoCard: Cards?) {
        // A null card or mblog returns before any view is touched, so the card keeps whatever it
        // showed before.
        val status = videoCard?.mblog ?: return
        val videoInfo: VideoInfo? = DecorateStatusImpl.buildVideoInfo(status)
        // With no video info the views and the old click listener are also left as they are.
        videoInfo ?: return
        findViewById<ImageView>(R.id.item_card_video_cover)?.apply {
            coverView = this
            with(this@VideoItemCardView.context).placeholderColor(Res.getColor(R.color.w_pic_default_bg)).load(videoInfo.cover).into(this)
            OutlineProvider.updateView(this, 2F)
        }
        findViewById<TextView>(R.id.item_card_video_duration)?.apply {
            this.text = videoInfo.duration
        }
        findViewById<TextView>(R.id.item_card_video_summary)?.apply {
            this.text = videoInfo.summary
        }
        findViewById<TextView>(R.id.item_card_video_desc)?.apply {
            // The author is shown with an "@" in front.
            this.text = "@${videoInfo.author}"
        }
        this.setOnClickListener {
            println("zhoumin 播放视频1111111")
            // The status id goes in the position that the other overload fills with the mid, and
            // the oid takes the object id's place.
            WIActions.startActivityWithAction(VideoBlackLightActivity.openWithVideoId(context, videoInfo.statusId, videoInfo.oid), Constant.Transaction.PUSH_IN)
        }
    }

}
