/*
 * Shows the likes the user received in a refreshable list that loads further pages on scroll.
 * Refresh, the load-more footer and a tab re-tap all go through load, which asks the Sina
 * attitudes endpoint for one page and merges the result into likes. show then moves the list
 * between content, empty and error states and sets the footer. The loading flag lets only one
 * request run at a time; the disposables and view fields are dropped with the view.
 */
package com.vellefen.international.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.FixedLinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.sina.weibocare.R
import com.vellefen.international.adapter.PraisedAdapter
import com.vellefen.international.api.applyAsync
import com.vellefen.international.api.applyTransformSina
import com.vellefen.international.api.getVellefenRuntimeException
import com.vellefen.international.model.sina.Praised
import com.weibo.sdk.android.ObserverAdapter
import com.weibo.sdk.android.api.SinaRetrofitAPI
import com.weibo.sdk.android.api.WeiboAPI
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The messages page's likes: who liked the user's posts and comments, newest first, page by page.
 */
class SeaMessageLikeFragment : BaseTabFragment(), SwipeRefreshLayout.OnRefreshListener,
    RecyclerArrayAdapter.OnMoreListener {

    /** One page of likes received. */
    class PraisedResult(val attitudes: List<Praised>? = null, val total_number: Int = 0)

    private var recycler: EasyRecyclerView? = null
    private var adapter: PraisedAdapter? = null
    /**
     * All likes shown so far; show hands the whole list to the adapter each time.
     */
    private val likes = ArrayList<Praised>()
    private val disposables = CompositeDisposable()
    /**
     * Last page loaded successfully; a refresh starts again at 1.
     */
    private var page = 1
    /**
     * Set while a request runs; onDestroyView resets it so a new view can load.
     */
    private var loading = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = EasyRecyclerView(inflater.context)
        list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        recycler = list
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = recycler ?: return
        val praisedAdapter = PraisedAdapter(context, ArrayList())
        praisedAdapter.setMore(R.layout.view_more, this)
        praisedAdapter.setNoMore(R.layout.view_nomore)
        praisedAdapter.setError(R.layout.view_errormore)
        list.layoutManager = FixedLinearLayoutManager(context)
        list.setEmptyView(R.layout.view_empty_home)
        list.setAdapterWithProgress(praisedAdapter)
        list.setRefreshListener(this)
        adapter = praisedAdapter
        // Starts the first load: the second argument has the refresh listener called, which runs
        // onRefresh.
        list.setRefreshing(true, true)
    }

    override fun onDestroyView() {
        // Drops the running request so its callbacks never reach a destroyed view.
        disposables.clear()
        loading = false
        recycler = null
        adapter = null
        super.onDestroyView()
    }

    override fun onRefresh() = load(true)

    override fun onMoreShow() = load(false)

    override fun onMoreClick() = load(false)

    override fun clickTabToRefresh(doubleClick: Boolean) {
        super.clickTabToRefresh(doubleClick)
        recycler?.scrollToPosition(0)
        recycler?.setRefreshing(true, true)
    }

    private fun load(loadNew: Boolean) {
        if (loading) return
        loading = true
        // Example: after page 2, a footer load asks for page 3 and a refresh for page 1; page
        // itself only moves in onNext.
        val nextPage = if (loadNew) 1 else page + 1
        Observable.fromCallable {
            val params = HashMap<String, Any>()
            WeiboAPI.appendAuthSina(params)
            params["page"] = nextPage
            params["count"] = PAGE_SIZE
            SinaRetrofitAPI.getWeiboSinaService().attitudesToMe(params)
        }
            .compose(applyTransformSina<PraisedResult>(PraisedResult::class.java))
            .compose(applyAsync())
            .subscribe(object : ObserverAdapter<PraisedResult>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    disposables.add(d)
                }

                override fun onNext(t: PraisedResult) {
                    loading = false
                    // Advances even on an empty page, whose footer then shows no more.
                    page = nextPage
                    val received = t.attitudes.orEmpty()
                    if (loadNew) likes.clear()
                    likes.addAll(received)
                    show(loadNew, received.isEmpty())
                }

                override fun onError(e: Throwable) {
                    loading = false
                    // Error code 101 is taken as no data rather than a failure: on refresh it
                    // empties the list, on a footer load it ends paging.
                    val empty = getVellefenRuntimeException(e)?.errorCode == 101
                    if (loadNew && empty) likes.clear()
                    show(loadNew, empty, failed = !empty)
                }
            })
    }

    private fun show(loadNew: Boolean, nothingNew: Boolean, failed: Boolean = false) {
        val list = recycler ?: return
        val praisedAdapter = adapter ?: return
        list.setRefreshing(false)
        setClickRefreshing(false)
        when {
            // A footer load that failed keeps the rows and pauses the footer; onMoreClick retries
            // the same page.
            failed && !loadNew -> praisedAdapter.pauseMore()
            // A failed refresh with nothing to show swaps to the error view; when rows are kept,
            // the else branch redraws them unchanged.
            failed && likes.isEmpty() -> list.showError()
            else -> {
                praisedAdapter.setItem(likes, 0)
                praisedAdapter.notifyDataSetChanged()
                if (likes.isEmpty()) list.showEmpty()
                // addAll of nothing turns the footer to "no more".
                else if (nothingNew && !loadNew) praisedAdapter.addAll(emptyList())
            }
        }
    }

    companion object {
        /**
         * Likes requested per page.
         */
        const val PAGE_SIZE = 20
    }
}
