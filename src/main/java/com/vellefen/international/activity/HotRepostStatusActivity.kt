/*
 * Lists a post's reposts with page-number paging. The activity itself is the refresh and more
 * listener, and both paths go through load. load requests repostTimeline, decorates the statuses
 * and fills HotRepostStatusAdapter. The next page number and a loading flag are the only shared
 * state. A request in flight blocks every further load, refresh included.
 */
package com.vellefen.international.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.FixedLinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.sina.weibocare.R
import com.vellefen.international.WApplication
import com.vellefen.international.adapter.HotRepostStatusAdapter
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.api.apiRequest
import com.vellefen.international.api.sinaParams
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.manager.DecorateStatusImpl
import com.vellefen.international.model.sina.Status
import com.vellefen.international.utility.LogUtil
import com.weibo.sdk.android.api.SinaRetrofitAPI

/**
 * All reposts of a post ("repost_status_id"), page by page, each with its own menu (view, repost,
 * comment, copy) from HotRepostStatusAdapter.
 */
class HotRepostStatusActivity : SwipeActivity(), SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnMoreListener {
    private lateinit var list: EasyRecyclerView
    private lateinit var adapter: HotRepostStatusAdapter
    /**
     * Empty when the extra is missing; load then never runs.
     */
    private var statusId = ""
    /**
     * The page number the next more request asks for.
     */
    private var page = 1
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_followers)
        setUpToolbar(getString(R.string.repost_s))
        statusId = intent.getStringExtra("repost_status_id") ?: ""
        findViewById<View>(R.id.headerFollower)?.visibility = View.GONE
        list = findViewById(R.id.followers_listview)
        list.setLayoutManager(FixedLinearLayoutManager(this))
        adapter = HotRepostStatusAdapter(this)
        adapter.setMore(R.layout.view_more, this)
        adapter.setNoMore(R.layout.view_nomore)
        adapter.setError(R.layout.view_errormore, object : RecyclerArrayAdapter.OnErrorListener {
            override fun onErrorShow() {}

            override fun onErrorClick() {
                adapter.resumeMore()
            }
        })
        list.setAdapter(adapter)
        list.setRefreshListener(this)
        list.setRefreshing(true, true)
    }

    override fun onRefresh() = load(true)

    override fun onMoreShow() = load(false)

    override fun onMoreClick() = load(false)

    private fun load(isNew: Boolean) {
        // Any call while a request is in flight returns at once, so a refresh during a more
        // request is dropped.
        if (loading || statusId.isEmpty()) return
        loading = true
        // A refresh always asks for page 1, and a more asks for the stored page.
        val from = if (isNew) 1 else page
        apiRequest<SeaStatusDetailPresenter.RepostResult>(SeaStatusDetailPresenter.RepostResult::class.java) {
            SinaRetrofitAPI.getWeiboSinaService().repostTimeline(
                sinaParams("id" to statusId, "page" to from, "count" to WApplication.cNumberPerPage)
            )
        }.flatMap { result -> DecorateStatusImpl().rxDecorate(result.reposts ?: ArrayList<Status>()) }
            .compose(applyUIAsync())
            .subscribe({ reposts ->
                loading = false
                // The next page follows the one just received. After a refresh from 1 it is 2, and
                // after that more it is 3.
                page = from + 1
                if (isNew) {
                    // Only a refresh clears the rows, and the empty view shows only when the first
                    // page is empty.
                    adapter.clear()
                    if (reposts.isEmpty()) list.showEmpty()
                }
                adapter.addAll(reposts)
                list.setRefreshing(false)
            }, {
                loading = false
                LogUtil.e(it)
                list.setRefreshing(false)
                // A failed refresh shows the error view. A failed more pauses the footer until its
                // error row is tapped.
                if (isNew) list.showError() else adapter.pauseMore()
            })
    }
}
