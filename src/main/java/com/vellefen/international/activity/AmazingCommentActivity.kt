package com.vellefen.international.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.FixedLinearLayoutManager
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sina.weibocare.R
import com.vellefen.international.api.apiRequest
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.api.portalParams
import com.vellefen.international.flux.model.DiscoveryExt
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.manager.DecorateCommentImpl
import com.vellefen.international.model.sina.Comment
import com.vellefen.international.ui.amazingcomment.AmazingCommentHeader
import com.vellefen.international.ui.amazingcomment.AmazingCommentItemView
import com.vellefen.international.ui.amazingcomment.model.AmazingComment
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.LogUtil
import com.weibo.sdk.android.api.VellefenRetrofitAPI
import io.reactivex.disposables.CompositeDisposable

/**
 * The best comments: the comments people picked as amazing, in three tabs (most picked, newest, the
 * viewer's own picks), page by page. A row opens its comment where it was written; its votes
 * redraw the row.
 */
class AmazingCommentActivity : SwipeActivity(), RecyclerArrayAdapter.OnMoreListener {

    /** The list's answer: the comments, each with its post. */
    class AmazingList {
        var comments: ArrayList<Comment>? = null
    }

    companion object {
        const val PAGE_SIZE = 20
    }

    private val disposables = CompositeDisposable()
    private lateinit var list: EasyRecyclerView
    private lateinit var adapter: RecyclerArrayAdapter<AmazingComment>
    private var type = AmazingCommentHeader.key_amazing_comments
    private var page = 1
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_followers)
        setUpToolbar(getString(R.string.amazing_comment_title))
        findViewById<View>(R.id.headerFollower)?.visibility = View.GONE
        list = findViewById(R.id.followers_listview)
        list.setLayoutManager(FixedLinearLayoutManager(this))
        adapter = object : RecyclerArrayAdapter<AmazingComment>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                val row = AmazingCommentItemView(parent.context)
                row.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                return object : BaseViewHolder<AmazingComment>(row) {
                    override fun setData(data: AmazingComment, position: Int) {
                        row.bind(data) { old, new, _ ->
                            val index = allData.indexOf(old)
                            if (index >= 0) {
                                remove(index)
                                insertAll(listOf(new), index)
                            }
                        }
                    }
                }
            }
        }
        val header = AmazingCommentHeader(tabs()) { tab ->
            type = tab ?: AmazingCommentHeader.key_amazing_comments
            list.setRefreshing(true, true)
        }
        adapter.addHeader(object : RecyclerArrayAdapter.ItemView {
            override fun onCreateView(parent: ViewGroup): View? = header.onCreateView(parent)

            override fun onBindView(headerView: View) = header.onBindView(headerView)
        })
        adapter.setMore(R.layout.view_more, this)
        adapter.setNoMore(R.layout.view_nomore)
        adapter.setError(R.layout.view_errormore)
        list.setAdapter(adapter)
        list.setRefreshListener { load(true) }
        list.setRefreshing(true, true)
    }

    /** The three tabs, named by their kinds (read as a discovery answer's "amazing" part). */
    private fun tabs(): DiscoveryExt {
        val amazing = JsonArray()
        listOf(
            AmazingCommentHeader.key_amazing_comments to R.string.comment_by_hot,
            AmazingCommentHeader.key_amazing_comments_newer to R.string.comment_by_time,
            AmazingCommentHeader.key_amazing_comments_mine to R.string.amazing_comment_mine
        ).forEach { (key, name) ->
            amazing.add(JsonObject().apply {
                addProperty("type", key)
                addProperty("name", getString(name))
            })
        }
        val ext = JsonObject().apply { add("amazing", amazing) }
        return JsonUtil.getInstance().fromJson(ext.toString(), DiscoveryExt::class.java)
    }

    override fun onMoreShow() = load(false)

    override fun onMoreClick() = load(false)

    private fun load(isNew: Boolean) {
        if (loading && !isNew) return
        disposables.clear()
        loading = true
        val next = if (isNew) 1 else page + 1
        val kind = type
        disposables.add(apiRequest<AmazingList>(AmazingList::class.java) {
            VellefenRetrofitAPI.getGodCommentApi().list(portalParams("type" to kind, "page" to next, "count" to PAGE_SIZE))
        }.flatMap { DecorateCommentImpl().rxDecorate(it.comments ?: ArrayList()) }
            .map { comments -> comments.mapNotNull { AmazingComment.from(it, it.status, null) } }
            .compose(applyUIAsync())
            .subscribe({ rows ->
                loading = false
                page = next
                list.setRefreshing(false)
                if (isNew) adapter.clear()
                adapter.addAll(rows)
                if (isNew && rows.isEmpty()) list.showEmpty()
            }, {
                loading = false
                LogUtil.e(it)
                list.setRefreshing(false)
                if (isNew) list.showError() else adapter.pauseMore()
            }))
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }
}
