/*
 * Reads the keyword and list type from its intent, builds a plain full-screen list, and fetches
 * the cards on create and again on every pull. Each fetch replaces the adapter's whole list with
 * the new answer. There is no paging, only one request for up to 20 cards. Only the latest fetch
 * is listened to: a new one disposes the one before, and onDestroy disposes the last.
 */
package com.vellefen.international.ui.wordnearby

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.lib.weico.WIActions
import com.weibo.sdk.android.api.VellefenRetrofitAPI
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView
import com.vellefen.international.adapter.WordAdapter
import com.vellefen.international.api.apiRequest
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.api.portalParams
import com.vellefen.international.data.WordEntry
import com.vellefen.international.data.WordModel
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.flux.model.VellefenEntry
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.LogUtil
import io.reactivex.disposables.Disposable

/**
 * The word cards around a keyword: the cards of the word service that hold it, best first, shown
 * as the word list shows them (text, one picture or several); pull loads them again.
 */
class WordNearbyActivity : SwipeActivity() {

    private lateinit var list: ERecyclerView
    private lateinit var adapter: WordAdapter
    private var work: Disposable? = null
    private var keyword = ""
    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to an empty keyword and type 0, which are still sent.
        keyword = intent.getStringExtra(KEYWORD) ?: ""
        type = intent.getIntExtra(TYPE, 0)
        title = keyword
        list = ERecyclerView(this)
        setContentView(list)
        adapter = WordAdapter(this)
        list.setLayoutManager(LinearLayoutManager(this))
        list.setAdapter(adapter)
        list.setRefreshListener { load() }
        load()
    }

    override fun onDestroy() {
        // Disposing before super stops the callbacks, which touch the list and adapter, before the
        // activity goes.
        work?.dispose()
        super.onDestroy()
    }

    private fun load() {
        // Without this, an older, slower answer could land after a newer one and overwrite it.
        work?.dispose()
        list.setRefreshing(true)
        // The answer's data, or an empty list when it has none, becomes rows, each tagged with its
        // row kind by viewType.
        work = apiRequest<VellefenEntry<List<WordEntry>>>(object : TypeToken<VellefenEntry<List<WordEntry>>>() {}.type) {
            VellefenRetrofitAPI.getWordApi().search(portalParams("q" to keyword, "count" to PAGE_SIZE, "type" to type))
        }
            .map { answer -> answer.data.orEmpty().map { WordModel(viewType(it), it) } }
            .compose(applyUIAsync())
            .subscribe({ words ->
                adapter.items = words
                adapter.notifyDataSetChanged()
                list.setRefreshing(false)
                if (words.isEmpty()) list.showEmpty()
            }, { e ->
                LogUtil.e(e)
                list.setRefreshing(false)
                // A failed fetch is logged and shown as empty; the previous rows stay in the
                // adapter.
                list.showEmpty()
            })
    }

    /** The row kind of a card: 1 text only, 2 one picture, 3 several. */
    private fun viewType(entry: WordEntry): Int = when (entry.picInfo?.size ?: 0) {
        // picInfo null or empty gives 1, one picture gives 2, and four pictures give 3.
        0 -> 1
        1 -> 2
        else -> 3
    }

    companion object {
        private const val KEYWORD = "keyword"
        private const val TYPE = "type"
        private const val PAGE_SIZE = 20

        /** Opens the word cards around [keyword]; [type] is the kind of list asked of the word service. */
        @JvmStatic
        fun openWordNearby(context: Context, keyword: String, type: Int) {
            val intent = Intent(context, WordNearbyActivity::class.java)
                .putExtra(KEYWORD, keyword)
                .putExtra(TYPE, type)
            // Started through WIActions with the push-in transition rather than by the context
            // itself; the context only sets the intent's target package.
            WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
        }
    }
}
