/*
 * Shows one album as a paged photo list whose data comes from a store and action pair chosen by
 * the fragment's arguments. newInstance puts the id, user id and type into the arguments. initData
 * reads them, binds the store to a key, builds the action, connects load-more to it and starts a
 * refresh, which onRefresh turns into loadNew. Results come back on the default EventBus, which is
 * registered from onAttach to onDetach, and onEventMainThread applies them to the adapter.
 */
package com.vellefen.international.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.jude.easyrecyclerview.decoration.SpaceDecoration
import com.sina.weibocare.R
import com.sina.weibocare.databinding.FragmentTopicAlbumBinding
import com.vellefen.international.action.TopicDetailAction
import com.vellefen.international.adapter.NewAlbumPhotoAdapter
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.model.NewAlbumEntry
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.store.TopicDetailAlbumStore
import com.vellefen.international.store.TopicDetailBaseStore

import de.greenrobot.event.EventBus

class TopicAlbumFragment : BaseTabFragment(), SwipeRefreshLayout.OnRefreshListener {

    private var _binding: FragmentTopicAlbumBinding? = null
    /**
     * Lazy, so the adapter is built on first use, after mStore below has been set; a plain
     * initializer would run first, in declaration order, and pass a null store.
     */
    private val mAdapter by lazy<NewAlbumPhotoAdapter> { createAdapter() }

    private fun createAdapter(): NewAlbumPhotoAdapter {
        return NewAlbumPhotoAdapter(activity, ArrayList(), null, mStore)
    }

    private val mStore = TopicDetailAlbumStore()
    private lateinit var mAction: TopicDetailAction
    private var containerId: String? = null

    private var uid: String? = null

    private var type: Int = 0

    internal lateinit var mHeaderTitle: TextView

    /**
     * Throws between onDestroyView and the next onCreateView, so it is only used while a view
     * exists.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTopicAlbumBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Drops the view hierarchy; onEventMainThread checks this field so that late events do not
        // touch a destroyed view.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mHeaderTitle = view.findViewById(R.id.header_title)
        // Stays hidden until this fragment's first data event arrives.
        mHeaderTitle.visibility = View.GONE
        initView()
        initData()
    }

    override fun initView() {
        val recyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(SpaceDecoration(4))
        recyclerView.setRefreshListener(this)
        recyclerView.adapter = mAdapter
        recyclerView.setOnScrollListener(TopicAlbumScrollListener(recyclerView, this))
    }

    override fun initData() {
        // These keys must match the ones newInstance writes.
        containerId = arguments?.getString("id")
        uid = arguments?.getString("user_id")
        type = arguments?.getInt("type", 0)!!
        println("Album containerId " + containerId)
        // Without an id, no store key or action is set up, and onRefresh then just stops the
        // spinner.
        if (containerId != null) {
            // type 0 is the topic album; other types key the album by container and user
            if (type == 0) {
                // For example, containerId "abc" gives the key "abc_-_album" here, while type 1
                // with uid "u1" gives "abc_u1" below; a null uid is written into the key as the
                // text null.
                mStore.bindType(TopicDetailBaseStore.TYPE.ALBUM.bind("${containerId}_-_album", ""))
                mAction = TopicDetailAction("${containerId}_-_album", mStore, this.type)
            } else {
                mStore.bindType(TopicDetailBaseStore.TYPE.ALBUM.bind("${containerId}_${uid}", ""))
                mAction = TopicDetailAction("${containerId}_${uid}", mStore, this.type)
            }

            // Both showing the footer and tapping it request the next page; the tap is also how
            // loading resumes after pauseMore.
            mAdapter.setMore(R.layout.view_more_meida, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    mAction.loadMore()
                }

                override fun onMoreClick() {
                    mAction.loadMore()
                }
            })
            // The second flag makes the view call its refresh listener as well, so the first page
            // is requested through onRefresh and loadNew.
            binding.recyclerView.setRefreshing(true, true)
        }
    }

    override fun onRefresh() {
        if (::mAction.isInitialized) mAction.loadNew() else binding.recyclerView.setRefreshing(false)
    }

    fun onEventMainThread(event: EventKotlin.TopicDetailDataEvent<NewAlbumEntry>) {
        // Other album stores post on the same bus. Events from any store but this fragment's own
        // are dropped, as are events that arrive while there is no view.
        if (event.store != mStore || _binding == null) return
        mHeaderTitle.visibility = View.VISIBLE
        when (event.loadEvent.type) {
            // A non-null, zero-size list empties the adapter and shows the empty view; a null list
            // leaves the items as they are.
            Events.LoadEventType.load_new_ok, Events.LoadEventType.load_new_empty -> {
                event.loadEvent?.data?.let {
                    if (it.size == 0) {
                        mAdapter.clear()
                        binding.recyclerView.showEmpty()
                    } else {
                        mAdapter.setItem(it)
                    }
                }
                mAdapter.notifyDataSetChanged()
            }
            Events.LoadEventType.load_more_ok, Events.LoadEventType.load_more_empty -> {
                // Pages are appended after the current items.
                event.loadEvent?.data?.let { mAdapter.addAll(it) }
            }
            Events.LoadEventType.load_new_error -> {
                // Only the spinner stops; items that were already loaded stay on screen.
                binding.recyclerView.setRefreshing(false)
            }
            Events.LoadEventType.load_more_error -> {
                mAdapter.pauseMore()
            }
            else -> {
            }
        }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // Registration lasts from attach to detach, which is longer than the view lives, so events
        // can arrive while _binding is null.
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Any of the values may be null except type; initData reads them back under the same keys.
         */
        fun newInstance(id: String?, uid: String?, type: Int): TopicAlbumFragment {
            val fragment = TopicAlbumFragment()
            val bundle = Bundle()
            bundle.putString("id", id)
            bundle.putString("user_id", uid)
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
