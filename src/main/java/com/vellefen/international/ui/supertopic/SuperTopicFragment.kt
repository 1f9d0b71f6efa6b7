/*
 * Shows one tab of a topic page as a paged post timeline with an optional header built in code.
 * The presenter arrives by injection, and the fragment forwards refresh and load-more to it. Its
 * arguments serve as the action parameters. The presenter side calls updateHeader, which on the
 * main thread creates TopicHeader once, adds it to the adapter and refreshes it. It also calls
 * showTopicProfile, which passes the host user to the activity.
 */
package com.vellefen.international.ui.supertopic

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.sina.weibocare.R
import com.vellefen.international.activity.TopicDetailActivity
import com.vellefen.international.flux.model.Cards
import com.vellefen.international.flux.model.Channel
import com.vellefen.international.model.sina.User
import com.vellefen.international.store.TopicDetailBaseStore.TYPE
import com.vellefen.international.ui.StatusTimelineFragment
import com.vellefen.international.util.IStatusPresenter
import com.vellefen.international.util.Scheme
import com.vellefen.international.util.openTab
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.with
import javax.inject.Inject
import javax.inject.Named

/**
 * One tab of a (super) topic page: the posts of its card list ([TYPE] bound to the tab's
 * container), paged, with – for the main/feed tab given an album – a header of the album's first
 * pictures (a tap opens the whole album) and the topic's group channels (a tap opens the channel).
 */
class SuperTopicFragment : StatusTimelineFragment<SuperTopicContract.IView, SuperTopicContract.IPresenter>(),
    SuperTopicContract.IView {

    @Inject
    @field:Named("superTopic")
    lateinit var presenter: SuperTopicContract.IPresenter

    private var header: TopicHeader? = null
    /**
     * Built once, on first use, from the class and the container id of the "type" argument. A
     * missing argument, or one that is not a TYPE, passes a null id.
     */
    private val mOpenTab by lazy { openTab(javaClass, (arguments?.getSerializable("type") as? TYPE)?.containerId) }

    companion object {
        @JvmStatic
        fun newInstance(type: TYPE, albumType: TYPE? = null): SuperTopicFragment {
            val fragment = SuperTopicFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("type", type)
                putSerializable("albumType", albumType)
            }
            return fragment
        }
    }

    override fun inject() = appComponent.inject(this)

    override fun attachPresenter() = presenter.attachView(this)

    override fun detachPresenter() {
        // The check covers a detach that happens before injection has set the lateinit field;
        // reading it then would throw.
        if (this::presenter.isInitialized) presenter.detachView()
    }

    /**
     * Falls back to an empty Bundle so callers never get null, for example when the fragment was
     * made without newInstance.
     */
    override fun getActionParams(): Bundle = arguments ?: Bundle()

    /** Comes from the loading thread: the header is built or refilled on the main thread. */
    override fun updateHeader(albumList: List<Cards>?, albumTotal: Int, channels: List<Channel>?) {
        // Posting moves the work onto the main thread. Without a view the update is dropped, and
        // it also stops while adapterReady is false.
        view?.post {
            if (!adapterReady) return@post
            // The header is created and added only on the first update; later updates just replace
            // its data.
            val h = header ?: TopicHeader(this).also {
                header = it
                adapter.addHeader(it)
            }
            // Pictureless cards are skipped and at most four are kept: six cards, two of them
            // without a picture, give four images.
            h.albums = albumList.orEmpty().filter { !it.pic.isNullOrEmpty() }.take(4)
            h.albumTotal = albumTotal
            h.channels = channels.orEmpty()
            // Rebinding this slot makes onBindView rebuild the strip and channels from the new
            // data.
            adapter.notifyItemChanged(adapter.headerCount - 1)
        }
    }

    override fun showTopicProfile(user: User) {
        (activity as? TopicDetailActivity)?.addProfile(user)
    }

    override fun onRefresh() {
        presenter.loadNew()
    }

    override fun loadMore() {
        presenter.loadMore()
    }

    override fun getPresenter(): IStatusPresenter = presenter

    override fun getOpenTab(): String = mOpenTab

    override fun getType(): String = "CARDLIST_TYPE_SUPER_TOPIC"

    /**
     * The tab's header: a strip of the album's first pictures, then a scrolling row of the
     * topic's group channels. A tap on a picture opens the album, on a channel its scheme.
     */
    private class TopicHeader(private val fragment: SuperTopicFragment) : RecyclerArrayAdapter.ItemView {
        var albums: List<Cards> = emptyList()
        var albumTotal = 0
        var channels: List<Channel> = emptyList()

        override fun onCreateView(parent: ViewGroup): View {
            val root = LinearLayout(parent.context)
            root.orientation = LinearLayout.VERTICAL
            root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val pad = Utils.dip2px(8f)
            root.setPadding(pad, pad, pad, pad)
            return root
        }

        override fun onBindView(headerView: View) {
            val root = headerView as LinearLayout
            // Every bind rebuilds the children from scratch, so pictures or channels from an
            // earlier bind never remain.
            root.removeAllViews()
            val context = root.context
            val pad = Utils.dip2px(4f)
            if (albums.isNotEmpty()) {
                val strip = LinearLayout(context)
                // The album total appears only in the strip's content description: the album
                // label, a space, then the total.
                strip.contentDescription = fragment.getString(R.string.home_mask_album) + " " + albumTotal
                albums.forEach { card ->
                    val image = ImageView(context)
                    image.scaleType = ImageView.ScaleType.CENTER_CROP
                    // A width of zero with weight 1 splits the strip evenly: four pictures each
                    // take a quarter, 80dp tall.
                    val lp = LinearLayout.LayoutParams(0, Utils.dip2px(80f), 1f)
                    lp.setMargins(pad, 0, pad, 0)
                    strip.addView(image, lp)
                    with(context).load(card.pic).into(image)
                }
                // A tap anywhere on the strip asks the hosting activity to open the whole album,
                // but only when that activity is an ISuperTopicView.
                strip.setOnClickListener { (fragment.activity as? ISuperTopicView)?.callToAlbumActivity() }
                root.addView(strip)
            }
            if (channels.isNotEmpty()) {
                val scroll = HorizontalScrollView(context)
                val row = LinearLayout(context)
                channels.forEach { channel ->
                    val chip = TextView(context)
                    chip.text = channel.name
                    chip.gravity = Gravity.CENTER
                    chip.setPadding(pad * 3, pad * 2, pad * 3, pad * 2)
                    // Each chip opens its own channel's scheme through
                    // Scheme.openIntlSchemeUnderCheck with the fragment's activity.
                    chip.setOnClickListener { Scheme.openIntlSchemeUnderCheck(channel.scheme, fragment.activity, false) }
                    row.addView(chip)
                }
                scroll.addView(row)
                root.addView(scroll)
            }
        }
    }
}
