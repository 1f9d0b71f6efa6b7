/*
 * Builds a full-screen list in code and hands it to a short-video adapter and to a video bundle
 * that plays the row in view. Pull and end-of-list events go to the presenter, which answers
 * through showData. Order matters: onCreateView injects the presenter and creates the list, then
 * onViewCreated attaches the view and sets up the rows and listeners. Once the view is destroyed,
 * recycler is null, so late answers from the presenter are dropped.
 */
package com.vellefen.international.ui.videotabfragment.smallvideotab

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.jude.easyrecyclerview.IRecyclerHolder
import com.vellefen.international.flux.Events
import com.vellefen.international.fragment.OnFragmentVisibilityChangedListener
import com.vellefen.international.ui.BaseMvpFragment
import com.vellefen.international.ui.smallvideo.PreloadLinearLayoutManager
import com.vellefen.international.ui.smallvideo.Segment
import com.vellefen.international.ui.smallvideo.comment.CommentBottomSheetFragment
import com.vellefen.international.util.IIntlAdapter
import com.vellefen.international.video.VellefenVideoBundle
import com.vellefen.international.video.VideoListHelper
import com.weibointl.intlrecyclerview.eRecyclerView.EDiffCallback
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView
import javax.inject.Inject

/**
 * The short-video page of the video tab: one video a screen, paged by swiping up, playing the one
 * in view; like, comment (the comment sheet), download and share on each. Loads on open and on
 * pull, pages at the end.
 */
class SmallVideoTabFragment : BaseMvpFragment<SmallVideoTabContract.IView, SmallVideoTabContract.IPresenter>(),
    SmallVideoTabContract.IView, IIntlAdapter {

    @Inject
    lateinit var presenter: SmallVideoTabContract.IPresenter

    /**
     * Null before onCreateView and after onDestroyView; each use checks it first.
     */
    private var recycler: ERecyclerView? = null
    private var adapter: SmallVideoTabAdapter? = null
    private val videoBundle = VellefenVideoBundle(this)

    companion object {
        @JvmStatic
        fun newInstance(): SmallVideoTabFragment = SmallVideoTabFragment()

        /** A short video stays the same row (and keeps its player) while its post is the same. */
        private val SEGMENT_DIFF: DiffUtil.ItemCallback<Segment> =
            EDiffCallback.diffItemCallbackHelper({ old: Segment, new: Segment -> old.mid == new.mid },
                { old: Segment, new: Segment -> old === new })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Injection comes first, since onViewCreated uses the presenter right after.
        appComponent.inject(this)
        val list = ERecyclerView(inflater.context)
        list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        recycler = list
        return list
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recycler = null
    }

    override fun onDetach() {
        super.onDetach()
        // Guarded because onCreateView, which injects, may never have run for this fragment.
        if (this::presenter.isInitialized) presenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        initView()
        initListener()
    }

    override fun initView() {
        super.initView()
        val list = recycler ?: return
        val context: Context = list.context
        list.setLayoutManager(PreloadLinearLayoutManager(context).apply { setPreloadItemCount(2) })
        // PagerSnapHelper settles each fling on exactly one row, so a swipe never stops between
        // two videos.
        PagerSnapHelper().attachToRecyclerView(list.recyclerView)
        // The bundle gets this fragment's lifecycle and the inner RecyclerView before the adapter
        // and VideoListHelper are given it.
        videoBundle.vellefenVideoLifecycle = lifecycle
        videoBundle.recyclerView = object : IRecyclerHolder {
            override fun getRecyclerView(): RecyclerView = list.recyclerView
        }
        val videoAdapter = SmallVideoTabAdapter(context, presenter, videoBundle)
        // The row's full-screen height is known once the list is laid out.
        list.post { videoAdapter.setDisplayHeight(list.height) }
        adapter = videoAdapter
        list.setAdapter(videoAdapter)
        wrapperAdapter(videoAdapter)
    }

    override fun initListener() {
        super.initListener()
        val list = recycler ?: return
        setOnVisibilityChangedListener(object : OnFragmentVisibilityChangedListener {
            override fun onFragmentVisibilityChanged(visible: Boolean) {
                // Playback follows the page's visibility: hidden pauses the bundle, shown resumes
                // it.
                if (visible) videoBundle.onLifecycleResume() else videoBundle.onLifecyclePause()
            }
        })
        // The bundle's recyclerView was set in initView, which runs just before, so the !! holds.
        VideoListHelper(videoBundle.recyclerView!!, videoBundle)
        list.setRefreshListener(this)
        // Shows the refreshing state as the page opens; loads themselves are asked for from
        // onRefresh.
        list.setRefreshing(true, true)
    }

    override fun onRefresh() {
        presenter.loadNew()
    }

    override fun onLoadMore() {
        presenter.loadMore()
    }

    override fun showData(event: Events.CommonLoadEvent<Segment>) {
        val list = recycler ?: return
        val videoAdapter = adapter ?: return
        // The diff keeps a row, and its player, while the same Segment object stands for the same
        // post. Because the presenter reuses Segments, a new page changes only the rows that are
        // new.
        commonLoadStatus(videoAdapter, list, event.loadEvent, SEGMENT_DIFF)
    }

    override fun showBottomSheet(segment: Segment) {
        // childFragmentManager cannot be used once the fragment is detached, so a late tap is
        // ignored.
        if (!isAdded) return
        CommentBottomSheetFragment.newVideoTabInstance(segment).show(childFragmentManager, "comment")
    }
}
