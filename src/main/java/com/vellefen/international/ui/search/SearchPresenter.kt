/*
 * Drives the search screen: it keeps the current user's search history, backed by a disk cache,
 * and runs the network requests for recommendations and search results, sending each outcome to
 * the attached view. Every request subscription goes into one CompositeDisposable, and each new
 * load, recommend or search first clears it, so a later request cancels one that is still running.
 * History is read from disk when the in-memory list is empty and is written back after every
 * change. attachView must come first for results to be shown; detachView drops the view and
 * disposes all subscriptions.
 */
package com.vellefen.international.ui.search

import com.google.gson.reflect.TypeToken
import com.sina.weibo.security.WeiboSecurityUtils
import com.weibo.sdk.android.ObserverAdapter
import com.weibo.sdk.android.api.WeiboAPI
import com.vellefen.diskcache.DiskCache
import com.vellefen.diskcache.IDiskCache
import com.vellefen.diskcache.IDiskCachePersistence
import com.vellefen.diskcache.impl.CustomCachePath
import com.vellefen.diskcache.impl.GsonPersistence
import com.vellefen.diskcache.impl.StringKey
import com.vellefen.international.WApplication
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.api.getSearchRelatedWord
import com.vellefen.international.api.loadsearchMyFollowed
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.api.searchCardList
import com.vellefen.international.flux.model.CardListResult
import com.vellefen.international.flux.model.SinaSearchRecommend
import com.vellefen.international.fragment.search.SearchHelper
import com.vellefen.international.manager.BlockInnerManager
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.vellefen.SearchWeiboHistory
import com.vellefen.international.data.WordModel
import com.vellefen.international.data.WordRecommend
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.LogUtilKT

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.Observable

import org.json.JSONArray
import org.json.JSONException

class SearchPresenter : SearchContract.IPresenter {

    private var mView: SearchContract.IView? = null

    private var showFullHistory: Boolean = false

    private val disposables = CompositeDisposable()
    /**
     * The action object gets this presenter and the shared disposable set.
     */
    private val mAction = SearchAction(this, disposables)

    /**
     * In-memory copy of the history, newest first; an empty list means either not yet loaded or
     * truly empty, and both cases reread the cache.
     */
    private var mHistoryList: List<SearchWeiboHistory> = emptyList()

    override fun attachView(view: SearchContract.IView) {
        mView = view
        LogUtilKT.d("")
    }

    override fun detachView() {
        mView = null
        // Unlike clear, dispose also makes the set dispose anything added later, so a request
        // started after detach is cancelled at once.
        disposables.dispose()
        LogUtilKT.d("")
    }

    override fun getAction(): SearchContract.IAction {
        return mAction
    }

    override fun switchUserTab() {
        mView?.switchUserTab()
    }

    override fun loadDefault() {
        // Cancels any running recommend or search before showing the default state.
        disposables.clear()
        if (mHistoryList.isEmpty()) {
            initHistory()
        }
        val historyList = mHistoryList

        // Only the history goes to the view from here; the hot-entry list passed is empty.
        mView?.showDefault(historyList, emptyList())
    }

    private fun initHistory() {
        // The cache entry is keyed per user and stored under the SD data path; the Gson
        // persistence reads it back as a list of history items.
        val builder = DiskCache.Builder(GsonPersistence(object : TypeToken<List<SearchWeiboHistory>>() {}.type) as IDiskCachePersistence<*>)
                .with(StringKey(getSearchHistoryKey()))
                .with(CustomCachePath(Constant.SD_DATA_PATH))
        // A missing entry gives an empty list, and only the first 20 stored items are kept in
        // memory.
        val list = DiskCache.instance.get(builder as IDiskCache.IBuilder<*>) as List<SearchWeiboHistory>? ?: emptyList()
        mHistoryList = list.take(20)
    }

    override fun recommend(aInput: String) {
        LogUtilKT.d("")
        // The request parameters are the auth values appended by the API helper, a count of 20,
        // the i value, and a page id that embeds the input.
        val hashMap = HashMap<String, Any>().apply {
            WeiboAPI.appendAuthSina(this)
            this["count"] = 20
            this["i"] = WeiboSecurityUtils.getIValue(WApplication.cContext)
            this["page_id"] = "100303type=1&q=$aInput&t=3"
        }
        disposables.clear()
        loadsearchMyFollowed(hashMap).compose(applyUIAsync())
                .subscribe(object : ObserverAdapter<String>() {

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        disposables.add(d)
                    }

                    override fun onNext(response: String) {
                        try {
                            // The response is a JSON array whose element at index 1 holds the
                            // recommend cards as a string; a parse failure is passed to onError.
                            val followUserJsonStr = JSONArray(response).optString(1)
                            val recommendList = JsonUtil.getInstance().fromJsonSafe<List<SinaSearchRecommend.RecommendCard>>(followUserJsonStr, object : TypeToken<List<SinaSearchRecommend.RecommendCard>>() {}.type)

                            // Only the card of each entry goes to the view, and if the JSON cannot
                            // be mapped the view gets null.
                            mView?.showRecommend(recommendList?.map { it.card })
                        } catch (e: JSONException) {
                            onError(e)
                        }
                    }

                    override fun onError(e: Throwable) {
                        LogUtilKT.e(e)
                        // On any failure the view gets null recommendations.
                        mView?.showRecommend(null)
                    }
                })
    }

    override fun search(aSearchKey: String) {
        LogUtilKT.d("searchBtnClick")
        // A key starting with # uses the topic page id and result type, and any other key uses the
        // normal ones; for example "#abc" is searched as a topic.
        val (aSearch, searchType) = if (aSearchKey.startsWith("#")) {
            "231522type=1&q=$aSearchKey" to SearchHelper.SEARCH_RESULT_SHOW_TOPIC
        } else {
            "100303type=1&q=$aSearchKey" to SearchHelper.SEARCH_RESULT_SHOW_NORMAL
        }
        // Filled inside the zip function, which runs before onNext, so onNext sees it; it stays
        // null when the related-word request is off or fails.
        var aWordSearch: WordRecommend? = null
        disposables.clear()
        // Blocked keys skip the network entirely and the view gets a null result.
        if (BlockInnerManager.isBlockSearch(aSearchKey)) {
            LogUtilKT.d("isBlockSearch")
            mView?.showSearch(aSearchKey, searchType, null, null)
            return
        }
        val searchObservable = if (Setting.getInstance().loadBoolean("word_search_open")) {
            // zip emits only after both requests emit, and the related word is kept for the view. An
            // error from either request fails the whole search and reaches onError.
            Observable.zip(
                    getSearchRelatedWord(aSearchKey),
                    searchCardList(aSearch, 20, 1),
                    BiFunction { word: Pair<String, WordModel>, list: CardListResult ->
                        aWordSearch = WordRecommend(word.first, word.second)
                        list
                    }
            )
        } else {
            // Both branches request page 1 with 20 items.
            searchCardList(aSearch, 20, 1)
        }

        // Results are delivered on the main thread, because the handlers update the view.
        searchObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ObserverAdapter<CardListResult>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        disposables.add(d)
                    }

                    override fun onNext(result: CardListResult) {
                        mView?.showSearch(aSearchKey, searchType, result, aWordSearch)
                    }

                    override fun onError(e: Throwable) {
                        LogUtilKT.e(e)
                        // A failed search still reaches the view, with a null result.
                        mView?.showSearch(aSearchKey, searchType, null, aWordSearch)
                    }
                })
    }

    override fun addHistory(aSearchKey: String) {
        val weiboHistory = SearchWeiboHistory().apply {
            keywords = aSearchKey
            time = System.currentTimeMillis()
        }

        if (mHistoryList.isEmpty()) {
            initHistory()
        }
        // The new entry goes first and any older entry with the same keywords is dropped, so
        // repeating a search moves it to the top: for history [b, a], adding a gives [a, b]. The
        // list is not capped here.
        mHistoryList = listOf(weiboHistory) + mHistoryList.filter { it.keywords != aSearchKey }

        saveHistory2Cache(mHistoryList)
    }

    override fun removeHistory(history: SearchWeiboHistory) {
        // Removes every entry with equal keywords, not only the object passed in.
        mHistoryList = mHistoryList.filter { it.keywords != history.keywords }

        saveHistory2Cache(mHistoryList)
    }

    private fun saveHistory2Cache(historyList: List<SearchWeiboHistory>) {
        val builder = DiskCache.Builder(GsonPersistence(historyList.javaClass) as IDiskCachePersistence<List<SearchWeiboHistory>>)
                .with(StringKey(getSearchHistoryKey()))
                .with(CustomCachePath(Constant.SD_DATA_PATH))

        // The in-memory list is replaced before the write, so callers passing a new list need not
        // assign it themselves.
        this.mHistoryList = historyList
        // An empty list deletes the cache entry instead of storing an empty one; the next load
        // then finds nothing and yields an empty list.
        if (historyList.isEmpty()) {
            DiskCache.instance.removeCache(builder as IDiskCache.IBuilder<List<SearchWeiboHistory>>)
        } else {
            DiskCache.instance.cache(historyList, builder as IDiskCache.IBuilder<List<SearchWeiboHistory>>, true)
        }
    }

    override fun removeAllHistory() {
        saveHistory2Cache(emptyList())
    }

    override fun showFullHistory() {
        showFullHistory = true
    }

    override fun updateInputAndSearch(keyword: String) {
        mView?.updateInputAndSearch(keyword)
    }

    private fun getSearchHistoryKey(): String {
        // Requires a signed-in user, since !! throws if the current user is null; the user id in
        // the key keeps each account's history apart.
        return "KEY_SEARCH_HISTORY" + AccountsStore.getCurUser()!!.id
    }
}
