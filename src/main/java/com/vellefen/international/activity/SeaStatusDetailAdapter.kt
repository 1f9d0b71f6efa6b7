package com.vellefen.international.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.vellefen.international.adapter.CommentAdapter
import com.vellefen.international.adapter.HotRepostStatusAdapter
import com.vellefen.international.model.sina.Comment
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.sina.User
import com.vellefen.international.other.CommentDataObserver
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.with

/**
 * The three lists under a post on its detail page – reposts, comments, likes – as three adapters
 * that share the same headers (the post itself, a separator, the tab bar), so that the page can
 * switch lists while the post stays on top. The comment list is the one a comment sheet shows
 * too.
 */
class SeaStatusDetailAdapter(
    context: Context,
    forAdapter: SeaStatusDetailContract.SeaStatusDetailForAdapter,
    seaStatusData: SeaStatusDetailContract.ISeaStatusData
) {
    val mCommentAdapter = CommentAdapter(context, forAdapter, seaStatusData)
    val mRepostAdapter: RecyclerArrayAdapter<Status> = HotRepostStatusAdapter(context)
    val mLikeAdapter: RecyclerArrayAdapter<User> = LikeUserAdapter(context)

    private val adapters: List<RecyclerArrayAdapter<*>> = listOf(mRepostAdapter, mCommentAdapter, mLikeAdapter)

    /** The post and the separator under it; empty until the post is known. */
    private val statusSlot = HeaderSlot()
    private val spSlot = HeaderSlot()
    private var footText: TextFooter? = null

    init {
        for (a in adapters) {
            a.addHeader(statusSlot)
            a.addHeader(spSlot)
        }
    }

    /** A header under the post (the tab bar) on all three lists. */
    fun addHeader(view: RecyclerArrayAdapter.ItemView) {
        for (a in adapters) a.addHeader(view)
    }

    /** The post and its separator, at the top of all three lists. */
    fun addStatusHeader(statusHeader: RecyclerArrayAdapter.ItemView, spHeader: RecyclerArrayAdapter.ItemView) {
        statusSlot.target = statusHeader
        spSlot.target = spHeader
        for (a in adapters) a.notifyItemRangeChanged(0, 2)
    }

    /** The post shown anew (its view was rebuilt). */
    fun updateStatusHeader(statusHeader: RecyclerArrayAdapter.ItemView) {
        statusSlot.target = statusHeader
        for (a in adapters) a.notifyItemChanged(0)
    }

    /** Paging: the comment list asks [listener] for more; with [all] the repost and like lists too. */
    @JvmOverloads
    fun setLoadMoreListener(listener: RecyclerArrayAdapter.OnMoreListener, all: Boolean = true) {
        mCommentAdapter.setMore(R.layout.view_more, listener)
        if (all) {
            mRepostAdapter.setMore(R.layout.view_more, listener)
            mLikeAdapter.setMore(R.layout.view_more, listener)
        }
    }

    /**
     * The lists always have headers, so "nothing (more)" and "failed" show as their last row; a
     * tap on the failed row tries again.
     */
    fun initEmptyFooter(recycler: EasyRecyclerView?) {
        for (a in adapters) {
            a.setNoMore(R.layout.view_nomore)
            a.setError(R.layout.view_errormore, object : RecyclerArrayAdapter.OnErrorListener {
                override fun onErrorShow() {}

                override fun onErrorClick() {
                    a.resumeMore()
                }
            })
        }
        recycler?.setEasyDataObserver(CommentDataObserver(recycler, mCommentAdapter))
    }

    fun hasCmtData(): Boolean = !mCommentAdapter.storeCmtData.isNullOrEmpty()

    /** Comments in the old order: hot ones first with a closing line, no filter header. */
    fun setCmtOldMode() {
        mCommentAdapter.isCmtOldMode = true
    }

    /** A page of comments ([loadType]: the filter, 0 hot / 1 by time); the whole list so far. */
    fun setCommentData(comments: List<Comment>, loadType: Int, hasMore: Boolean, headerText: String) {
        mCommentAdapter.headerText = headerText
        mCommentAdapter.setCommentData(comments, loadType, hasMore)
        if (!hasMore) mCommentAdapter.addAll(ArrayList())
    }

    fun setCommentMore(hasMore: Boolean) {
        mCommentAdapter.setCommentMore(hasMore)
        if (!hasMore) mCommentAdapter.addAll(ArrayList())
    }

    /** The reposts so far (the list is replaced). */
    fun setRepostDatas(reposts: List<Status>, hasMore: Boolean) {
        mRepostAdapter.setItem(reposts)
        mRepostAdapter.notifyDataSetChanged()
        if (!hasMore) mRepostAdapter.addAll(ArrayList())
    }

    fun setReporstMore(hasMore: Boolean) {
        if (hasMore) mRepostAdapter.resumeMore() else mRepostAdapter.addAll(ArrayList())
    }

    /** The users who liked the post (one page: no more after it). */
    fun setLikeDatas(likes: List<User>) {
        mLikeAdapter.setItem(likes)
        mLikeAdapter.notifyDataSetChanged()
        mLikeAdapter.addAll(ArrayList())
    }

    /** A line under the comments (e.g. why not all are shown); empty text takes it away. */
    fun setnoMoreViewTextviewText(text: String?) {
        footText?.let { mCommentAdapter.removeFooter(it) }
        footText = null
        if (!text.isNullOrEmpty()) {
            footText = TextFooter(text).also { mCommentAdapter.addFooter(it) }
        }
    }

    /**
     * A header place whose content comes later: a frame that takes the target's view (moved out of
     * whatever list showed it before) when bound.
     */
    private class HeaderSlot : RecyclerArrayAdapter.ItemView {
        var target: RecyclerArrayAdapter.ItemView? = null

        override fun onCreateView(parent: ViewGroup): View = FrameLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        override fun onBindView(headerView: View) {
            val frame = headerView as FrameLayout
            val item = target ?: run {
                frame.removeAllViews()
                return
            }
            val content = frame.getTag(R.id.tag_common) as? View
            if (content == null || content.parent !== frame || frame.getTag(R.id.item_sp) !== item) {
                frame.removeAllViews()
                val view = item.onCreateView(frame)
                (view.parent as? ViewGroup)?.removeView(view)
                frame.addView(view)
                frame.setTag(R.id.tag_common, view)
                frame.setTag(R.id.item_sp, item)
            }
            item.onBindView(frame.getChildAt(0))
        }
    }

    private class TextFooter(private val text: String) : RecyclerArrayAdapter.ItemView {
        override fun onCreateView(parent: ViewGroup): View =
            LayoutInflater.from(parent.context).inflate(R.layout.view_nomore, parent, false)

        override fun onBindView(headerView: View) {
            val tv = (headerView as? TextView) ?: (headerView as? ViewGroup)?.getChildAt(0) as? TextView
            tv?.text = text
        }
    }

    /** One row per user who liked the post: avatar, name, description; a tap opens the profile. */
    private class LikeUserAdapter(context: Context) : RecyclerArrayAdapter<User>(context) {
        override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_friends, parent, false)
            return object : BaseViewHolder<User>(view) {
                override fun setData(data: User?, position: Int) {
                    val user = data ?: return
                    itemView.findViewById<View>(R.id.friends_isfriends)?.visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.friends_item_screen_name)?.text = user.remarkName
                    itemView.findViewById<TextView>(R.id.friends_item_description)?.text = user.description ?: ""
                    itemView.findViewById<android.widget.ImageView>(R.id.friends_item_image)?.let {
                        with(it.context).load(user.avatar).placeholderRes(R.drawable.w_avatar_default)
                            .transform(Transformation.RounderCorner).into(it)
                    }
                    itemView.setOnClickListener { v -> WIActions.openProfile(v.context, user) }
                }
            }
        }
    }
}

/** The post's own view, as the first header of the detail lists. */
class StatusHeaderItemView(private val headView: View) : RecyclerArrayAdapter.ItemView {
    override fun onCreateView(parent: ViewGroup): View {
        (headView.parent as? ViewGroup)?.removeView(headView)
        return headView
    }

    override fun onBindView(headerView: View) {}
}
