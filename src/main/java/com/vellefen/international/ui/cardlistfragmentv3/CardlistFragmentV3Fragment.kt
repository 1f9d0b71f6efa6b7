package com.vellefen.international.ui.cardlistfragmentv3

import android.os.Bundle
import com.vellefen.international.action.SEX
import com.vellefen.international.flux.model.StructsItem
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.ui.StatusTimelineFragment
import com.vellefen.international.util.IStatusPresenter
import com.vellefen.international.util.openTab
import com.vellefen.international.video.VellefenVideoBundle
import javax.inject.Inject

/**
 * A timeline of the posts of one card list: a user's likes, the posts near a place (with a
 * men/women filter), the video feed, a video collection, the rankings, a group's posts, a super
 * topic's videos. Loads on open, refreshes on pull, pages on scroll.
 */
class CardlistFragmentV3Fragment : StatusTimelineFragment<CardlistFragmentV3Contract.IView, CardlistFragmentV3Contract.IPresenter>(),
    CardlistFragmentV3Contract.IView {

    @Inject
    lateinit var presenter: CardlistFragmentV3Contract.IPresenter

    private var kind = ""
    private var containerId = ""
    private val params = HashMap<String, Any>()
    override val videoBundle = VellefenVideoBundle(this)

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

    override fun inject() {
        appComponent.inject(this)
        val args = arguments
        kind = args?.getString(KIND).orEmpty()
        containerId = args?.getString(CONTAINER_ID).orEmpty()
        @Suppress("UNCHECKED_CAST")
        (args?.getSerializable(PARAMS) as? Map<String, Any>)?.let { params.putAll(it) }
    }

    override fun attachPresenter() {
        presenter.attachView(this)
        presenter.setContainer(containerId, params)
    }

    override fun detachPresenter() {
        if (this::presenter.isInitialized) presenter.detachView()
    }

    override fun initView() {
        videoBundle.vellefenVideoLifecycle = lifecycle
        videoBundle.recyclerView = recycler
        super.initView()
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
        refreshFromTop()
    }

    override fun getPresenter(): IStatusPresenter = presenter

    override fun getOpenTab(): String = openTab(javaClass, kind)

    override fun getActionParams(): Bundle = Bundle().apply {
        putString(CONTAINER_ID, containerId)
        putSerializable(PARAMS, HashMap(params))
    }

    override fun getType(): String = "CARDLIST_TYPE_" + kind.uppercase()
}
