package com.vellefen.international.activity.profile

import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.FixedLinearLayoutManager
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.sina.weibocare.R
import com.vellefen.international.adapter.TimeLineRecyclerAdapter
import com.vellefen.international.api.apiRequest
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.api.sinaParams
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.manager.DecorateStatusImpl
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.sina.StatusResult
import com.vellefen.international.ui.searchmyweibo.SearchMyWeiboContract
import com.vellefen.international.ui.searchmyweibo.SearchMyWeiboPresenter
import com.vellefen.international.util.StatusPresenterImpl
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.LogUtil
import com.vellefen.international.video.VellefenVideoBundle
import com.weibo.sdk.android.api.SinaRetrofitAPI
import io.reactivex.disposables.CompositeDisposable

/**
 * Searches one user's posts ("userid"; "userGender" "his"/"her" words the box's hint): the posts of
 * the user holding the typed words, newest first, page by page, shown as timeline rows.
 */
class SearchMyWeiboActivity : SwipeActivity(), SearchMyWeiboContract.IView, RecyclerArrayAdapter.OnMoreListener {

    companion object {
        const val PAGE_SIZE = 20
    }

    private val presenter: SearchMyWeiboContract.IPresenter = SearchMyWeiboPresenter(StatusPresenterImpl())
    private val disposables = CompositeDisposable()
    private lateinit var input: EditText
    private lateinit var list: EasyRecyclerView
    private lateinit var adapter: TimeLineRecyclerAdapter
    private var uid = 0L
    private var key = ""
    private var page = 1
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_my_weibo)
        uid = intent.getLongExtra("userid", 0L)
        val gender = intent.getStringExtra("userGender")
        setUpToolbar(getString(R.string.search_my_weibo_title))
        presenter.attachView(this)
        input = findViewById(R.id.search_my_weibo_input)
        input.hint = getString(if (gender == "her") R.string.search_her_weibo_hint else R.string.search_his_weibo_hint)
        input.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                search(input.text.toString())
                true
            } else false
        }
        list = findViewById(R.id.search_my_weibo_list)
        list.setLayoutManager(FixedLinearLayoutManager(this))
        val bundle = VellefenVideoBundle()
        bundle.recyclerView = list
        bundle.vellefenVideoLifecycle = lifecycle
        adapter = TimeLineRecyclerAdapter(this, ArrayList(), presenter.action, bundle)
        adapter.setMore(R.layout.view_more, this)
        adapter.setNoMore(R.layout.view_nomore)
        adapter.setError(R.layout.view_errormore)
        list.setAdapter(adapter)
        list.setRefreshEnable(false)
    }

    /** Starts a search for [text] (blank: nothing). */
    fun search(text: String) {
        val k = text.trim()
        if (k.isEmpty()) return
        ActivityUtils.hideSoftKeyboardNotAlways(this)
        key = k
        loading = false
        disposables.clear()
        load(true)
    }

    override fun onMoreShow() = load(false)

    override fun onMoreClick() = load(false)

    private fun load(isNew: Boolean) {
        if (loading || key.isEmpty() || uid == 0L) return
        loading = true
        if (isNew) list.setRefreshing(true)
        val next = if (isNew) 1 else page + 1
        val words = key
        disposables.add(apiRequest<StatusResult>(StatusResult::class.java) {
            SinaRetrofitAPI.getWeiboSinaService().userTimeline(
                sinaParams("uid" to uid, "q" to words, "page" to next, "count" to PAGE_SIZE))
        }.flatMap { DecorateStatusImpl().rxDecorate(it.statuses ?: ArrayList()) }
            .compose(applyUIAsync())
            .subscribe({ statuses ->
                loading = false
                page = next
                if (isNew) presenter.setStatusList(statuses) else presenter.addStatusList(statuses)
                showData(Events.CommonLoadEvent(LoadEvent(when {
                    isNew && statuses.isEmpty() -> Events.LoadEventType.load_new_empty
                    isNew -> Events.LoadEventType.load_new_ok
                    statuses.size < PAGE_SIZE -> Events.LoadEventType.load_more_empty
                    else -> Events.LoadEventType.load_more_ok
                }, statuses)))
            }, {
                loading = false
                LogUtil.e(it)
                showData(Events.CommonLoadEvent(LoadEvent<Status>(
                    if (isNew) Events.LoadEventType.load_new_error else Events.LoadEventType.load_more_error, null)))
            }))
    }

    override fun showData(event: Events.CommonLoadEvent<Status>) {
        list.setRefreshing(false)
        when (event.loadEvent.type) {
            Events.LoadEventType.load_new_ok, Events.LoadEventType.load_new_empty -> {
                adapter.clear()
                adapter.addAll(presenter.statusList)
                if (adapter.count == 0) list.showEmpty()
            }
            Events.LoadEventType.load_more_ok, Events.LoadEventType.load_more_empty -> adapter.addAll(event.loadEvent.data)
            Events.LoadEventType.load_more_error -> adapter.pauseMore()
            else -> list.showError()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
        presenter.detachView()
    }
}
