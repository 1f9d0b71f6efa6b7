/*
 * Shows the edit history of one status as a timeline list. onCreate reads the status and user ids
 * from the intent, then initView builds an EditHistoryAction and a TimeLineRecyclerAdapter and
 * starts the first load. Every load trigger calls the same mAction.load(). Results come back
 * through EventBus to onEventMainThread, which updates the adapter. The activity registers with
 * the bus before the intent is checked and unregisters in onDestroy, so a blank-id early finish
 * still balances the registration.
 */
package com.vellefen.international.activity

import android.os.Bundle
import androidx.recyclerview.widget.FixedLinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityEditHistoryBinding
import com.vellefen.international.action.EditHistoryAction
import com.vellefen.international.adapter.TimeLineRecyclerAdapter
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.manager.UIManager
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.store.EditHistoryStore
import com.vellefen.international.video.VellefenVideoBundle
import de.greenrobot.event.EventBus

class EditHistoryActivity : SwipeActivity(), RecyclerArrayAdapter.OnMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private lateinit var binding: ActivityEditHistoryBinding
    /**
     * Set only after the intent id passes the blank check, so initView must run after that
     * assignment or reading it throws.
     */
    private lateinit var mStatusId: String
    private var mUserId: String? = null
    private lateinit var mRecyclerView: EasyRecyclerView
    private lateinit var mStore: EditHistoryStore
    private lateinit var mAction: EditHistoryAction
    private lateinit var timelineAdapter: TimeLineRecyclerAdapter
    private val vellefenVideoBundle: VellefenVideoBundle = VellefenVideoBundle()

    override fun onMoreShow() {
        mAction.load()
    }

    override fun onMoreClick() {
        mAction.load()
    }

    override fun onRefresh() {
        mAction.load()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpToolbar(resources.getString(R.string.edit_history))
        // Registered before validation; the early finish path still reaches onDestroy, which
        // unregisters.
        EventBus.getDefault().register(this)
        val status_id = intent.getStringExtra("status_id")
        if (status_id.isNullOrBlank()) {
            UIManager.showSystemToast(R.string.Data_Error)
            finish()
            return
        }
        mUserId = intent.getStringExtra("user_id")
        mStatusId = status_id
        initView()
        initListener()
    }


    override fun initView() {
        super.initView()
        this.mRecyclerView = binding.actHistoryRecycler
        this.mRecyclerView.layoutManager = FixedLinearLayoutManager(me)
        this.mStore = EditHistoryStore()
        // mUserId may be null and is passed on as is.
        this.mAction = EditHistoryAction(mUserId, mStatusId)
        // The video bundle gets the list and lifecycle before it is handed to the adapter.
        vellefenVideoBundle.recyclerView = mRecyclerView
        vellefenVideoBundle.vellefenVideoLifecycle = lifecycle
        this.timelineAdapter = TimeLineRecyclerAdapter(this,
                              this.mStore.statusList, mAction, vellefenVideoBundle).apply{
            disableFirstSp()
            enableEditMode()
        }
        timelineAdapter.setMore(R.layout.view_more, this)
        timelineAdapter.setError(R.layout.view_errormore)
        timelineAdapter.setNoMore(R.layout.view_nomore)
        mRecyclerView.adapter = timelineAdapter
        // Starts the first load; its results arrive through onEventMainThread.
        mAction.load()

    }

    fun onEventMainThread(event: EventKotlin.EditHistoryLoadEvent) {
        // Compares against this activity's own action, so results posted for another action on the
        // shared bus are ignored.
        if (event.action != mAction) return
        when (event.loadEvent.type) {
            Events.LoadEventType.load_new_ok -> {
                // If the event is not a LoadEvent or its data is null, the list is left unchanged.
                event.loadEvent.let {
                    it as? LoadEvent
                }?.let {
                    it.data?.let {
                        // Clears before setting, so a new load replaces the list rather than
                        // appending to it.
                        timelineAdapter.clear()
                        timelineAdapter.setItem(it)
                        timelineAdapter.notifyDataSetChanged()
                    }
                }
            }
            Events.LoadEventType.load_new_empty -> {
                timelineAdapter.clear()
                timelineAdapter.notifyDataSetChanged()
            }
            Events.LoadEventType.load_more_ok -> {
                event.loadEvent.let {
                    it as? LoadEvent
                }?.let {
                    it.data?.let {
                        timelineAdapter.addAll(it)
                        timelineAdapter.notifyDataSetChanged()
                    }
                }
            }
            Events.LoadEventType.load_more_empty -> {
                // An empty addAll still tells the adapter that a page finished with no items.
                timelineAdapter.addAll(arrayListOf())
                timelineAdapter.notifyDataSetChanged()
            }
            Events.LoadEventType.load_more_error -> {
                // Pauses paging so the error footer set in initView is shown instead of retrying
                // on its own.
                timelineAdapter.pauseMore()
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onFinish() {
        super.onFinish()
        vellefenVideoBundle.onLifecycleFinish()
    }
}
