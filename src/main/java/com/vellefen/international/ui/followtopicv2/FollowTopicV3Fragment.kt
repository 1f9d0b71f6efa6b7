/*
 * Shows one kind of followed topic list (super topics, topics or interests, picked by the "type"
 * argument) in an ERecyclerView backed by an EAdapter of Cards. The injected presenter is attached
 * in onViewCreated. Pull-to-refresh and load-more go to presenter.loadNew and loadMore, and
 * results come back through showData, which diffs them into the adapter with ITEM_CALLBACK.
 * Super-topic rows carry a sign button that calls signSuperTopic directly and restyles itself on
 * success. Sign requests from the EventBus are forwarded to the presenter only by the super-topic
 * instance.
 */
package com.vellefen.international.ui.followtopicv2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.FixedLinearLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import com.lib.weico.UmengAgent
import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.sina.weibocare.databinding.FragmentMvpFollowTopicV3Binding
import com.weibo.sdk.android.ObserverAdapter
import com.weibointl.intlrecyclerview.eRecyclerView.EAdapter
import com.weibointl.intlrecyclerview.eRecyclerView.EDiffCallback
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView
import com.weibointl.intlrecyclerview.eRecyclerView.EViewHolder
import com.weibointl.intlrecyclerview.eRecyclerView.IEventDelegate
import com.weibointl.intlrecyclerview.eRecyclerView.ItemView
import com.vellefen.international.activity.TopicDetailActivity
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.api.signSuperTopic
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.flux.SingleOnClickListener
import com.vellefen.international.flux.model.Cards
import com.vellefen.international.model.SignSuperTopicResult
import com.vellefen.international.manager.UIManager
import com.vellefen.international.ui.BaseMvpFragment
import com.vellefen.international.util.IIntlAdapter
import com.vellefen.international.util.OutlineProvider
import com.vellefen.international.util.openTab
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.StringUtil
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.with
import de.greenrobot.event.EventBus
import javax.inject.Inject

class FollowTopicV3Fragment : BaseMvpFragment<FollowTopicV2Contract.IView, FollowTopicV2Contract.IPresenter>()
    , FollowTopicV2Contract.IView, IIntlAdapter {

    companion object {
        const val TYPE_SUPER = 0
        const val TYPE_TOPIC = 1
        const val TYPE_INTEREST = 2

        /**
         * Rows match by schemeContainerId and count as changed when title_sub, pic or the first
         * button's name differs.
         */
        private val ITEM_CALLBACK: DiffUtil.ItemCallback<Cards> = EDiffCallback.diffItemCallbackHelper<Cards>(
            { oldItem, newItem -> oldItem.schemeContainerId == newItem.schemeContainerId },
            { oldItem, newItem ->
                oldItem.title_sub == newItem.title_sub && oldItem.pic == newItem.pic &&
                    oldItem.buttons?.firstOrNull()?.name == newItem.buttons?.firstOrNull()?.name
            }
        )

        /**
         * Stores the type under the "type" key, which initView reads back; a fragment built
         * without arguments falls back to 0, which is TYPE_SUPER.
         */
        @JvmStatic
        fun newInstance(type: Int): FollowTopicV3Fragment {
            return FollowTopicV3Fragment().apply {
                val args = Bundle()
                args.putInt("type", type)
                arguments = args
            }
        }
    }


    @Inject
    lateinit var presenter: FollowTopicV2Contract.IPresenter

    /**
     * Starts at 0, which equals TYPE_SUPER, until initView reads the argument, so the event
     * handler and getType report super until then.
     */
    private var currentType = 0

    private var mAdapter: EAdapter<Cards>? = null
    /**
     * Computed once from this class through the openTab extension and returned unchanged by
     * getOpenTab.
     */
    private val mOpenTab = javaClass.openTab()

    private var _binding: FragmentMvpFollowTopicV3Binding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView; showData, loadOnInit and
     * setEnable go through _binding instead so late presenter callbacks are dropped rather than
     * crashing.
     */
    private val binding get() = _binding!!


    override fun <T : Any?> commonLoadStatus(
        adapter: EAdapter<T>,
        view: ERecyclerView,
        event: LoadEvent<T>,
        callback: DiffUtil.ItemCallback<T>,
        callback1: ListUpdateCallback?
    ) {
        // Forwards all five arguments unchanged to the IIntlAdapter default implementation.
        super<IIntlAdapter>.commonLoadStatus(adapter, view, event, callback, callback1)
    }

    override fun wrapperAdapter(delegate: IEventDelegate?) {
        super<IIntlAdapter>.wrapperAdapter(delegate)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection has to run here, before onViewCreated calls presenter.attachView, or the
        // lateinit presenter would throw.
        appComponent.inject(this)
        _binding = FragmentMvpFollowTopicV3Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Releases the view binding so the fragment does not keep the destroyed view hierarchy
        // alive.
        _binding = null
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration lasts from attach to detach, so onEventMainThread can fire while the view
        // is destroyed; the handler only touches the presenter, not the binding.
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        // Detaches the presenter here rather than in onDestroyView, although attachView runs in
        // onViewCreated.
        presenter.detachView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The default EventBus delivers Events.SuperTopicSign to this method on the main thread
     * because of its name. Every registered instance receives it, but only the TYPE_SUPER one
     * forwards the container id, so topic and interest tabs ignore it.
     */
    fun onEventMainThread(event: Events.SuperTopicSign) {
        if (currentType == TYPE_SUPER) {
            presenter.superTopicSign(event.containerid)
        }
    }

    override fun getOpenTab(): String {
        return mOpenTab
    }

    override fun getType(): Int {
        return currentType
    }

    override fun showData(event: Events.CommonLoadEvent<Cards>) {
        // Returns quietly when the view is gone; when the adapter has not been created yet the
        // event is also dropped.
        val recycler = _binding?.followIntlRecycler ?: return
        mAdapter?.let {
            // No ListUpdateCallback is passed, so only the default handling in commonLoadStatus
            // applies.
            commonLoadStatus(it, recycler, event.loadEvent, ITEM_CALLBACK, null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        initView()
        initListener()
    }

    override fun initView() {
        super.initView()
        // Must run before createAdapter, because the view holder factory and the empty text below
        // both branch on currentType.
        currentType = arguments?.getInt("type") ?: 0
        mAdapter = createAdapter()
        binding.followIntlRecycler.apply {
            layoutManager = FixedLinearLayoutManager(context)
            setAdapter(mAdapter!!)
            (emptyView as? TextView)?.setText(Res.getString(if (currentType == TYPE_SUPER) R.string.follow_super_topic_empty else R.string.follow_topic_empty))
            setRefreshListener(this@FollowTopicV3Fragment)
        }
        // Adds a single header row inflated from layout_timeline_sp with nothing bound to it.
        mAdapter?.addHeader(object : ItemView {
            override fun onCreateView(parent: ViewGroup?): View {
                return LayoutInflater.from(parent?.context).inflate(R.layout.layout_timeline_sp, parent, false)
            }

            override fun onBindView(headerView: View?) {
            }
        })
        wrapperAdapter(mAdapter!!)
        // Only the super-topic tab loads as soon as its view is built; the other tabs wait for
        // setUserVisibleHint.
        if (currentType == TYPE_SUPER) {
            loadOnInit()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Loads only when the tab becomes visible and the adapter holds no items. If this runs
        // before initView, mAdapter is null, the count is null and null == 0 is false, so nothing
        // loads; that tab then loads on the next visible call once its adapter exists and is
        // empty.
        if (userVisibleHint) {
            if (mAdapter?.count == 0) {
                loadOnInit()
            }
        }
    }

    private fun loadOnInit() {
        // Puts the recycler into its refreshing state; a no-op when the view has been destroyed.
        _binding?.followIntlRecycler?.setRefreshing(true, true)
    }

    private fun createAdapter(): EAdapter<Cards> {
        // context!! throws if the fragment is not attached; it is only called from initView, after
        // the view exists.
        return object : EAdapter<Cards>(context!!) {
            override fun eCreateViewHolder(parent: ViewGroup, viewType: Int): EViewHolder<Cards> {
                // TYPE_TOPIC and TYPE_INTEREST share the plain layout; TYPE_SUPER and any unknown
                // type value use the super layout and SuperTopicViewHolderV3.
                val layoutId = when (currentType) {
                    TYPE_INTEREST, TYPE_TOPIC -> R.layout.item_follow_topic
                    else -> R.layout.item_follow_topic_super
                }
                val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
                return when (currentType) {
                    TYPE_TOPIC -> TopicViewHolderV3(view)
                    TYPE_INTEREST -> InterestViewHolderV3(view)
                    else -> SuperTopicViewHolderV3(view)
                }
            }
        }
    }


    private open class TopicViewHolderV3(view: View) : EViewHolder<Cards>(view) {
        /**
         * Loads the card picture center-cropped into the cover, shows title_sub, and makes the
         * whole row open TopicDetailActivity with schemeContainerId as "id" under request code
         * 1033.
         */
        override fun setData(data: Cards) {
            (context.with()
                .load(data.pic)
                .transform(Transformation.centerCrop))
                .into(getImageView(R.id.item_topic_cover))
            getTextView(R.id.item_topic_name)?.setText(data.title_sub)

            // Opens the topic detail page for this card
            itemView.setOnClickListener { v ->
                WIActions.startActivityForResult(
                    Intent(v.context, TopicDetailActivity::class.java).putExtra("id", data.schemeContainerId),
                    1033,
                    Constant.Transaction.PUSH_IN
                )
            }
        }
    }

    /**
     * Reuses the topic row binding unchanged; only the class differs.
     */
    private class InterestViewHolderV3(view: View) : TopicViewHolderV3(view)

    private class SuperTopicViewHolderV3(view: View) : EViewHolder<Cards>(view) {
        /**
         * Remembers the card most recently bound here, so the asynchronous sign callback can tell
         * whether this recycled holder still shows the card it was started for.
         */
        private var boundData: Cards? = null

        override fun setData(data: Cards) {
            boundData = data
            this.getImageView(R.id.item_topic_super_cover)?.let { imgView ->
                (context.with().load(data.pic).transform(Transformation.centerCrop)) into imgView
                // Applies the outline provider to the cover with a value of 2f after the image
                // load is started.
                OutlineProvider.updateView(imgView, 2f)
            }
            getTextView(R.id.item_topic_super_desc)?.setText(data.getDesc1())
            getTextView(R.id.item_topic_super_name)?.text = data.title_sub
            val signBtnView = getTextView(R.id.item_topic_super_sign)
            signBtnView?.apply {
                val buttonInfo = data.buttons?.firstOrNull()
                // Hidden when buttons is null or empty, visible otherwise; the rest of the styling
                // depends only on the first button's name.
                visibility = if (buttonInfo == null) View.GONE else View.VISIBLE
                buttonInfo?.run {
                    // Only the first button is checked. When buttons is null or empty, this block
                    // is skipped and the sign button stays hidden.
                    if ("已签" == name) {
                        setText(Res.getString(R.string.already_sign))
                        isEnabled = false
                        setTextColor(Res.getColor(R.color.w_quarternary_time))
                        ViewCompat.setBackgroundTintList(
                            this@apply, Res.getColorStateList(
                                R.color.w_btn_bg
                            )
                        )
                    } else {
                        setText(Res.getString(R.string.sign))
                        isEnabled = true
                        setTextColor(Res.getColor(R.color.link_blue1))
                        ViewCompat.setBackgroundTintList(
                            this@apply, Res.getColorStateList(
                                R.color.link_blue1
                            )
                        )
                    }
                    // Logs a "topic_sign_in" event, then sends the sign request for this card's
                    // container id, with results delivered through applyUIAsync.
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            UmengAgent.onEvent(this@SuperTopicViewHolderV3.context, "topic_sign_in")
                            signSuperTopic(data.schemeContainerId)
                                .compose(applyUIAsync())
                                .subscribe(object : ObserverAdapter<SignSuperTopicResult>() {
                                    override fun onNext(result: SignSuperTopicResult) {
                                        // A result of "1" counts as success; any other value falls
                                        // to the message branch below.
                                        if ("1" == result.result) {
                                            // On a successful sign the signed topic's detail page
                                            // opens, and the button is restyled as already signed
                                            // while the row still shows that card.
                                            if (boundData?.schemeContainerId == data.schemeContainerId) {
                                                // Runs the row's own click listener, which opens the
                                                // detail page for the card bound now; the check
                                                // above ensures that card is still the signed one.
                                                itemView.callOnClick()

                                                setText(Res.getString(R.string.already_sign))
                                                isEnabled = false
                                                setTextColor(Res.getColor(R.color.w_quarternary_time))
                                                ViewCompat.setBackgroundTintList(
                                                    this@apply, Res.getColorStateList(
                                                        R.color.w_btn_bg
                                                    )
                                                )
                                            } else {
                                                // The holder was rebound to another card meanwhile,
                                                // so the detail page is opened for the signed card's
                                                // id directly and the button, which now belongs to
                                                // another card, is left alone.
                                                WIActions.startActivityForResult(
                                                    Intent(this@SuperTopicViewHolderV3.context, TopicDetailActivity::class.java).putExtra("id", data.schemeContainerId),
                                                    1033,
                                                    Constant.Transaction.PUSH_IN
                                                )
                                            }
                                        } else if ("1" != result.result && !StringUtil.isEmpty(
                                                result.msg
                                            )
                                        ) {
                                            // Shows the server message only when it is non-empty;
                                            // a failed result with an empty message shows nothing.
                                            UIManager.showCustomToast(result.msg)
                                        }
                                    }

                                    // Any error from the request, such as a network failure, shows
                                    // the generic operation_fail toast and leaves the button as it
                                    // was.
                                    override fun onError(e: Throwable) {
                                        UIManager.showCustomToast(
                                            Res.getString(
                                                R.string.operation_fail
                                            )
                                        )
                                    }
                                })

                        }

                    })
                }
            }
            // Tapping the row opens the same detail page as a successful sign, with
            // schemeContainerId as "id" and request code 1033.
            itemView.setOnClickListener(object : SingleOnClickListener() {
                override fun click(v: View?) {
                    val intent = Intent(context, TopicDetailActivity::class.java).apply {
                        putExtra("id", data.schemeContainerId)
                    }
                    WIActions.startActivityForResult(
                        intent,
                        1033,
                        Constant.Transaction.PUSH_IN
                    )
                }
            })
        }
    }

    /**
     * Turns pull-to-refresh on or off; does nothing when the view is gone or the recycler has no
     * swipe view.
     */
    override fun setEnable(enableRefresh: Boolean) {
        _binding?.followIntlRecycler?.run {
            this.getSwipeToRefresh()?.let {
                it.isEnabled = enableRefresh
            }
        }
    }

    override fun onRefresh() {
        // Refreshed data comes back asynchronously through showData.
        presenter.loadNew()
    }

    override fun onLoadMore() {
        // The next page arrives through showData like a refresh, and ITEM_CALLBACK decides which
        // rows are rebound.
        presenter.loadMore()
    }


}
