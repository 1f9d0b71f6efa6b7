/*
 * Shows discovery's posts with their best comments under a tab header. onCreateView injects the
 * presenter and reads the square, and onViewCreated attaches the presenter and builds the adapter.
 * It then starts a refresh, whose listener calls presenter.loadNew. The presenter hands each page
 * to showData, which wraps the posts as StatusModel rows. The header is added once per view, after
 * the presenter has the tabs (ext), and votes in a row are written back into that post's Status
 * through replaceComment.
 */
package com.vellefen.international.ui.amazingcomment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.FixedLinearLayoutManager
import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.vellefen.international.activity.SeaStatusDetailActivity
import com.vellefen.international.adapter.StatusModel
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.flux.model.DiscoverySquare
import com.vellefen.international.model.sina.Status
import com.vellefen.international.ui.BaseMvpFragment
import com.vellefen.international.ui.amazingcomment.model.AmazingComment
import com.vellefen.international.ui.amazingcomment.model.AmazingData
import com.vellefen.international.util.IIntlAdapter
import com.vellefen.international.util.IStatusOnEvent
import com.vellefen.international.util.IStatusPresenter
import com.vellefen.international.util.openTab
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils
import com.weibointl.intlrecyclerview.eRecyclerView.EAdapter
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView
import com.weibointl.intlrecyclerview.eRecyclerView.EViewHolder
import de.greenrobot.event.EventBus
import javax.inject.Inject

/**
 * The amazing comments of discovery ("native_amazing_comment"): posts, each with its best comments
 * (AmazingCommentItemView, voted on in place), under a header of tabs (most voted / newest / mine)
 * and a tip. A tab tap reloads the list; pull refreshes it, scrolling pages on.
 */
class AmazingCommentFragment : BaseMvpFragment<AmazingCommentContract.IView, AmazingCommentContract.IPresenter>(),
    AmazingCommentContract.IView, IIntlAdapter, IStatusOnEvent {

    /**
     * Filled by appComponent.inject(this) in onCreateView; onDetach checks isInitialized because
     * the fragment can detach without ever creating its view.
     */
    @Inject
    lateinit var presenter: AmazingCommentContract.IPresenter

    private var recycler: ERecyclerView? = null
    private lateinit var adapter: AmazingAdapter
    /**
     * Null until the presenter has ext and the adapter exists, and reset in onDestroyView so a
     * recreated view adds its own header.
     */
    private var header: AmazingCommentHeader? = null
    /**
     * Compared by category_url against refresh events, so only this square's reselect reloads the
     * list.
     */
    private var square: DiscoverySquare? = null
    private val mOpenTab = openTab(javaClass)

    companion object {
        @JvmStatic
        fun newInstance(square: DiscoverySquare?): AmazingCommentFragment {
            val fragment = AmazingCommentFragment()
            // Stored under the key onCreateView reads back; a null square is allowed.
            fragment.arguments = Bundle().apply { putSerializable("discoverySquare", square) }
            return fragment
        }
    }

    /** A post and, under it, its amazing comments. */
    private inner class AmazingHolder(private val root: LinearLayout) : EViewHolder<StatusModel>(root) {
        private val post = TextView(root.context)

        init {
            val padding = Utils.dip2px(12f)
            root.orientation = LinearLayout.VERTICAL
            root.setPadding(0, padding, 0, padding)
            post.setPadding(padding, 0, padding, padding)
            post.setTextColor(Res.getColor(R.color.w_secondary_weibo_text))
            post.maxLines = 3
            root.addView(post)
        }

        override fun setData(data: StatusModel) {
            val status = data.status
            post.text = listOfNotNull(status.user?.screen_name, status.text).joinToString(": ")
            post.setOnClickListener {
                val intent = Intent(it.context, SeaStatusDetailActivity::class.java)
                intent.putExtra("status_id", status.id)
                WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
            }
            // Holders are reused: child 0 is the post text, so only the comment views of the
            // previous bind are dropped before this post's are added.
            while (root.childCount > 1) root.removeViewAt(1)
            data.getAmazingComments()?.comments?.forEach { comment ->
                val item = AmazingCommentItemView(root.context)
                // The row's action name is not needed here; only the old and new comment matter to
                // keep the post's data in step.
                item.bind(comment) { oldCmt, newCmt, _ -> replaceComment(status, oldCmt, newCmt) }
                root.addView(item, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }
    }

    private inner class AmazingAdapter(context: Context) : EAdapter<StatusModel>(context) {
        override fun eCreateViewHolder(parent: ViewGroup, viewType: Int): EViewHolder<StatusModel> {
            val root = LinearLayout(parent.context)
            root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return AmazingHolder(root)
        }
    }

    /** A vote changed a comment: the post's comments keep the new one (the row already shows it). */
    private fun replaceComment(status: Status, oldCmt: AmazingComment, newCmt: AmazingComment) {
        // Matches comments by commentId: with comments [A(1), B(2)] and a vote on 2, the entry
        // becomes [A, B'] and A is kept as is. Posts without an AmazingData entry are left
        // unchanged.
        val wrapper = status.multiEntryWrapper ?: return
        val data = wrapper.entry as? AmazingData ?: return
        wrapper.entry = data.copy(comments = data.comments.map { if (it.commentId == oldCmt.commentId) newCmt else it })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        if (this::presenter.isInitialized) presenter.detachView()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        appComponent.inject(this)
        square = arguments?.getSerializable("discoverySquare") as? DiscoverySquare
        val list = ERecyclerView(inflater.context)
        list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        recycler = list
        return list
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recycler = null
        header = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before initView, because initView's updateHeader reads presenter.ext and the
        // loads report to the attached view.
        presenter.attachView(this)
        initView()
        initListener()
    }

    override fun initView() {
        super.initView()
        val list = recycler ?: return
        list.setLayoutManager(FixedLinearLayoutManager(context))
        adapter = AmazingAdapter(requireContext())
        wrapperAdapter(adapter)
        list.setAdapter(adapter)
        // Adds the header at once when the presenter already has ext from an earlier view;
        // otherwise the presenter calls updateHeader when the first page arrives.
        updateHeader()
    }

    override fun initListener() {
        super.initListener()
        val list = recycler ?: return
        list.setRefreshListener(this)
        // The second argument also calls the refresh listener, so this starts onRefresh and the
        // first load.
        list.setRefreshing(true, true)
    }

    override fun updateHeader() {
        val ext = presenter.ext ?: return
        // The header needs the adapter to sit in, and a non-null header means it was already added
        // to this view.
        if (!this::adapter.isInitialized || header != null) return
        val tabs = AmazingCommentHeader(ext) { type ->
            presenter.type = type ?: AmazingCommentHeader.key_amazing_comments
            recycler?.scrollToPosition(0)
            recycler?.setRefreshing(true, true)
        }
        header = tabs
        adapter.addHeader(tabs, 0)
    }

    override fun showData(event: Events.CommonLoadEvent<Status>) {
        val list = recycler ?: return
        val load = event.loadEvent
        // The adapter holds StatusModel rows, so each post is wrapped; null data stays null for
        // error loads.
        val models = load.data?.map { StatusModel(it) }
        commonLoadStatus(adapter, list, LoadEvent(load.type, models), IIntlAdapter.STATUS_ITEM_CALLBACK,
            IIntlAdapter.statusListUpdate4FirstSpDisable(adapter))
    }

    override fun onRefresh() {
        presenter.loadNew()
    }

    override fun onLoadMore() {
        presenter.loadMore()
    }

    /** A reselect of the discovery tab showing this square refreshes it. */
    fun onEventMainThread(event: Events.DiscoverySquareRefreshEvent) {
        // Ignores reselects of other squares, and ignores them while this page is not visible.
        if (event.square?.category_url != square?.category_url || !isVisible) return
        recycler?.scrollToPosition(0)
        recycler?.setRefreshing(true, true)
    }

    override fun getPresenter(): IStatusPresenter = presenter

    override fun getOpenTab(): String = mOpenTab

    /**
     * Hands the presenter's action the tab being shown.
     */
    override fun getActionParams(): Bundle = Bundle().apply { putString("type", presenter.type) }

    override fun getType(): String = "CARDLIST_TYPE_AMAZING_COMMENT"

    override fun notifyItemChanged(index: Int) {
        if (!this::adapter.isInitialized) return
        // The index counts posts only, so the header rows come first: with one header, post 3 is
        // adapter position 4.
        adapter.notifyItemChanged(adapter.headerCount + index)
    }

    override fun notifyItemChanged(index: Int, payload: Bundle?) {
        // The payload is ignored; the whole row is redrawn.
        notifyItemChanged(index)
    }

    override fun notifyItemRemoved(index: Int) {
        // Redraws the whole list from the presenter's current posts, passing through showData so
        // they are wrapped again.
        showData(Events.CommonLoadEvent(LoadEvent.newLoadEvent(Events.LoadEventType.nofity_only, presenter.statusList)))
    }
}
