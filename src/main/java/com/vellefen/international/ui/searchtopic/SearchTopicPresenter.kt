/*
 * Loads topic suggestions off the main thread and assembles the picker's rows. startSearch records
 * the key, drops running requests and runs search on the io scheduler. The result lands in
 * lastTopics, and show puts either the stored recent topics or the typed key ahead of it. The
 * recent topics live in Setting as JSON, one list per signed-in user, written by addHistory.
 */
package com.vellefen.international.ui.searchtopic

import com.google.gson.reflect.TypeToken
import com.vellefen.international.activity.v4.Setting
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.vellefen.international.flux.model.AllHotTopicListEntry
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.LogUtil
import com.weibo.sdk.android.ObserverAdapter
import com.weibo.sdk.android.api.VellefenRetrofitAPI
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * With no key: the recent topics (the newest [HISTORY_SHOWN], then one row holding the others
 * until [expandHistory]) and the hot topics. With a key: "#key#" first, then the topics found.
 * Only the answer to the latest key is shown.
 */
class SearchTopicPresenter : SearchTopicContract.IPresenter {
    private var view: SearchTopicContract.IView? = null
    private val disposables = CompositeDisposable()
    /**
     * An empty key chooses the recent-plus-hot layout in both show and search.
     */
    private var key = ""
    private var historyExpanded = false
    private var lastTopics: List<TopicEntry> = listOf()

    override fun attachView(view: SearchTopicContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
        // Clearing disposes pending searches, so their results are not delivered after detaching.
        disposables.clear()
    }

    override fun getSearchKey(): String = key

    override fun startSearch(key: String) {
        this.key = key
        disposables.clear()
        // Each callback compares the key it searched for with the current key, so an answer that
        // arrives after the key has changed is dropped.
        val wanted = key
        Observable.fromCallable { search(wanted) }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverAdapter<List<TopicEntry>>() {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(topics: List<TopicEntry>) {
                    if (wanted != this@SearchTopicPresenter.key) return
                    lastTopics = topics
                    show()
                }

                override fun onError(e: Throwable) {
                    LogUtil.e(e)
                    if (wanted != this@SearchTopicPresenter.key) return
                    // On failure the suggestions are emptied but the rows are still shown, so the
                    // recent topics or the typed key stay selectable.
                    lastTopics = listOf()
                    show()
                }
            })
    }

    override fun expandHistory() {
        historyExpanded = true
        show()
    }

    private fun show() {
        val rows = ArrayList<SearchTopicEntry>()
        if (key.isEmpty()) {
            val history = history()
            // Example with HISTORY_SHOWN 3: five stored topics give three topic rows plus one
            // "more" row holding the last two. Three or fewer topics, or an expanded history, show
            // every topic.
            if (historyExpanded || history.size <= HISTORY_SHOWN) {
                history.forEach { rows.add(SearchTopicEntry(it)) }
            } else {
                history.take(HISTORY_SHOWN).forEach { rows.add(SearchTopicEntry(it)) }
                rows.add(SearchTopicEntry(moreTopicEntries = history.drop(HISTORY_SHOWN)))
            }
        } else {
            // A typed key is offered first as a topic of its own: "cats" becomes "#cats#".
            rows.add(SearchTopicEntry(TopicEntry(asTopic(key))))
        }
        // Suggestions whose content equals a row already present are skipped. Topics held inside
        // the "more" row have no topicEntry to compare, so they can still appear below.
        lastTopics.filter { t -> rows.none { it.topicEntry?.content == t.content } }
            .forEach { rows.add(SearchTopicEntry(it)) }
        view?.showData(rows)
    }

    /** The hot topics (no key) or the topics matching the key, from the topic service. */
    private fun search(key: String): List<TopicEntry> {
        val params = HashMap<String, Any>()
        // Always asks for page 1 of PAGE_SIZE (20) topics; there is no further paging.
        params["page"] = 1
        params["count"] = PAGE_SIZE
        val service = VellefenRetrofitAPI.getInternationalService()
        val response = if (key.isEmpty()) {
            service.getAllHotTopic(params)
        } else {
            params["q"] = key
            service.getSearchHotTopic(params)
        }
        val body = response.body.`in`().bufferedReader().use { it.readText() }
        val entry = JsonUtil.getInstance().fromJsonSafe(body, AllHotTopicListEntry::class.java)
        // A null parse result gives an empty list, and every returned name is normalised through
        // asTopic.
        return entry?.topics.orEmpty().map { TopicEntry(asTopic(it.name), it.desc) }
    }

    companion object {
        const val PAGE_SIZE = 20
        const val HISTORY_SHOWN = 3
        private const val HISTORY_MAX = 20
        private const val KEY_HISTORY = "JSON_TOPIC_SEARCH_HISTORY"

        /** "name" or "#name#" as it goes into a post. */
        @JvmStatic
        fun asTopic(name: String): String {
            // Example: " #cats# " is trimmed to "#cats#", then to "cats", and the result is
            // "#cats#".
            val bare = name.trim().trim('#')
            return "#$bare#"
        }

        /**
         * Remembers a topic put into a post (newest first, at most [HISTORY_MAX]) for the picker's
         * recent topics, per signed-in user.
         */
        @JvmStatic
        fun addHistory(topic: String) {
            val content = asTopic(topic)
            // Removing an existing copy first moves a reused topic to the front instead of
            // duplicating it. take(HISTORY_MAX) then drops the oldest entries beyond 20.
            val list = history().map { it.content }.filter { it != content }.toMutableList()
            list.add(0, content)
            Setting.getInstance().saveString(historyKey(), JsonUtil.getInstance().toJson(list.take(HISTORY_MAX)))
        }

        @JvmStatic
        fun history(): List<TopicEntry> {
            val json = Setting.getInstance().loadString(historyKey())
            val list: List<String>? = JsonUtil.getInstance().fromJsonSafe(json, object : TypeToken<List<String>>() {}.type)
            return list.orEmpty().map { TopicEntry(it, isHistory = true) }
        }

        /**
         * The current user id is appended on every call, so each account keeps its own list and an
         * account switch takes effect at once.
         */
        private fun historyKey(): String = KEY_HISTORY + AccountsStore.getCurUserId()
    }
}
