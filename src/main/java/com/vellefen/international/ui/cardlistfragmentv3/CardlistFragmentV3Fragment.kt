package com.vellefen.international.ui.cardlistfragmentv3

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.FixedLinearLayoutManager
import com.jude.easyrecyclerview.EasyRecyclerView
import com.sina.weibocare.R
import com.vellefen.international.action.SEX
import com.vellefen.international.adapter.TimeLineRecyclerAdapter
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.flux.model.StructsItem
import com.vellefen.international.model.sina.Status
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.other.IEasyRecyclerListenerAdapter
import com.vellefen.international.ui.BaseMvpFragment
import com.vellefen.international.util.IStatusOnEvent
import com.vellefen.international.util.IStatusPresenter
import com.vellefen.international.util.openTab
import com.vellefen.international.video.VellefenVideoBundle
import de.greenrobot.event.EventBus
import javax.inject.Inject

/**
 * A timeline of the posts of one card list: a user's likes, the posts near a place (with a
 * men/women filter), the video feed, a video collection, the rankings, a group's posts, a super
 * topic's videos. Loads on open, refreshes on pull, pages on scroll.
 */
class CardlistFragmentV3Fragment : BaseMvpFragment<CardlistFragmentV3Contract.IView, CardlistFragmentV3Contract.IPresenter>(),
    CardlistFragmentV3Contract.IView, IEasyRecyclerListenerAdapter, IStatusOnEvent {

    @Inject
    lateinit var presenter: CardlistFragmentV3Contract.IPresenter

    private var recycler: EasyRecyclerView? = null
    private lateinit var adapter: TimeLineRecyclerAdapter
    private var kind = ""
    private var containerId = ""
    private val params = HashMap<String, Any>()
    private val videoBundle = VellefenVideoBundle(this)

    companion object {
        private const val KIND = "kind"
        private const val CONTAINER_ID = "containerid"
        private const val PARAMS = "params"

        private fun of(kind: String, containerId: String, params: HashMap<String, Any> = HashMap()): CardlistFragmentV3Fragment =
            CardlistFragmentV3Fragment().apply {
                arguments = Bundle().apply {
                    putString(KIND, kind)
                    putString(CONTAINER_ID, containerId)
                    putSerializable(PARAMS, params)
                }
            }

        private fun genderOf(sex: SEX): String = when (sex) {
            SEX.ALL -> ""
            SEX.MAN -> "m"
            SEX.WOMAN -> "f"
        }

        /** The posts the user liked. */
        @JvmStatic
        fun newLikeFragment(uid: Long): CardlistFragmentV3Fragment = of("like", "like_$uid")

        /** The posts near the place, by everyone or by men/women only. */
        @JvmStatic
        fun newNearbyWeiboFragment(lat: Double, lon: Double, sex: SEX): CardlistFragmentV3Fragment =
            of("nearby", "nearby", hashMapOf("lat" to lat, "long" to lon, "gender" to genderOf(sex)))

        /** The video feed of a discovery square ("native_video"). */
        @JvmStatic
        fun watchTogetherVideoFragment(categoryUrl: String): CardlistFragmentV3Fragment = of("video", categoryUrl)

        /** A video collection: the card list containerId, narrowed to the square's url when it has one. */
        @JvmStatic
        fun videoCollectionFragment(containerId: String?, url: String?): CardlistFragmentV3Fragment =
            of("video_collection", containerId.orEmpty(), HashMap<String, Any>().apply {
                if (!url.isNullOrEmpty()) put("url", url)
            })

        /** The rankings. */
        @JvmStatic
        fun newBangDanFragment(): CardlistFragmentV3Fragment = of("ranking", "native_ranking_list")

        /** The posts of a group. */
        @JvmStatic
        fun newQunWeiboFragment(structsItem: StructsItem): CardlistFragmentV3Fragment =
            of("group", structsItem.containerid ?: structsItem.id.orEmpty())

        /** A super topic's videos, or one user's videos in it (uid not empty). */
        @JvmStatic
        fun newSuperTopicAlbumVideoFragment(containerId: String, uid: String, type: Int): CardlistFragmentV3Fragment =
            of("topic_video", containerId + "_-_video", hashMapOf<String, Any>("type" to type).apply {
                if (uid.isNotEmpty()) put("uid", uid)
            })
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
        val args = arguments
        kind = args?.getString(KIND).orEmpty()
        containerId = args?.getString(CONTAINER_ID).orEmpty()
        @Suppress("UNCHECKED_CAST")
        (args?.getSerializable(PARAMS) as? Map<String, Any>)?.let { params.putAll(it) }
        val list = EasyRecyclerView(inflater.context)
        list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        recycler = list
        return list
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recycler = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        presenter.setContainer(containerId, params)
        initView()
        initListener()
    }

    override fun initView() {
        super.initView()
        val list = recycler ?: return
        list.layoutManager = FixedLinearLayoutManager(context)
        list.setEmptyView(R.layout.view_empty_home)
        videoBundle.vellefenVideoLifecycle = lifecycle
        videoBundle.recyclerView = list
        adapter = TimeLineRecyclerAdapter(context, presenter.statusList, presenter.action, videoBundle)
            .setOpenTab(getOpenTab())
        wrapperAdapter(adapter)
    }

    override fun initListener() {
        super.initListener()
        val list = recycler ?: return
        list.setAdapterWithProgress(adapter)
        list.setRefreshListener(this)
        list.setRefreshing(true, true)
    }

    override fun showData(event: Events.CommonLoadEvent<Status>) {
        val list = recycler ?: return
        list.setRefreshing(false)
        commonLoadStatus(adapter, list, event.loadEvent)
    }

    override fun onRefresh() {
        presenter.loadNew()
    }

    override fun loadMore() {
        presenter.loadMore()
    }

    /** The nearby list's men/women filter: the list is loaded again with it. */
    fun onEventMainThread(event: EventKotlin.NearbyChildSexFilterEvent) {
        if (kind != "nearby") return
        params["gender"] = genderOf(event.sex)
        presenter.setContainer(containerId, params)
        recycler?.scrollToPosition(0)
        recycler?.setRefreshing(true, true)
    }

    override fun getPresenter(): IStatusPresenter = presenter

    override fun getOpenTab(): String = openTab(javaClass, kind)

    override fun getActionParams(): Bundle = Bundle().apply {
        putString(CONTAINER_ID, containerId)
        putSerializable(PARAMS, HashMap(params))
    }

    override fun getType(): String = "CARDLIST_TYPE_" + kind.uppercase()

    override fun notifyItemChanged(index: Int) {
        if (!this::adapter.isInitialized) return
        adapter.notifyItemChanged(adapter.headerCount + index)
    }

    override fun notifyItemChanged(index: Int, payload: Bundle?) {
        if (!this::adapter.isInitialized) return
        adapter.notifyItemChanged(adapter.headerCount + index, payload)
    }

    override fun notifyItemRemoved(index: Int) {
        val list = recycler ?: return
        commonLoadStatus(adapter, list, LoadEvent.newLoadEvent(Events.LoadEventType.nofity_only, presenter.statusList))
    }
}
