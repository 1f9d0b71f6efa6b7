/*
 * Keeps one in-memory copy of the see-later list and changes it only after the server agrees. load
 * fetches a page and merges it in, remove and clear ask the server to delete and then drop the
 * same rows here, and cached hands out a snapshot. Each reply is read as JSON text. An unreadable
 * or refused reply ends the Observable with an error before the kept list is touched. Every read
 * and write of kept holds its lock, since the callables run on whatever thread subscribes them
 * while cached may be called from another.
 */
package com.vellefen.international.ui.videoseelater

import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.WeiboResult
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.video.VellefenVideoHelper
import com.weibo.sdk.android.api.SinaRetrofitAPI
import com.weibo.sdk.android.api.WeiboAPI
import io.reactivex.Observable
import retrofit.client.Response

/**
 * The see-later list of the account in use. ManagerFactory re-inits it when the account changes,
 * so one account's list never shows for another.
 */
object VideoSeeLaterHelper : IVideoSeeLater {
    const val PAGE_SIZE = 20

    /**
     * Starts as the account signed in when the object is first used; reInit moves it to the
     * current one.
     */
    override var preAccount: Long = AccountsStore.getCurUserId()
        private set

    private val kept = ArrayList<VideoSeeLater>()

    override fun reInit() {
        synchronized(kept) { kept.clear() }
        preAccount = AccountsStore.getCurUserId()
    }

    /**
     * Maps each row under the lock, adding this device's watched position, so callers get a new
     * list that later loads cannot change under them.
     */
    override fun cached(): List<VideoSeeLater> = synchronized(kept) { kept.map { withWatched(it) } }

    override fun load(page: Int): Observable<List<VideoSeeLater>> = Observable.fromCallable {
        val params = sinaParams()
        params["page"] = page
        params["count"] = PAGE_SIZE
        val result = JsonUtil.getInstance().fromJsonSafe(content(SinaRetrofitAPI.getWeiboSinaService().seeLaterList(params)), VideoSeeLaterResult::class.java)
            ?: throw VellefenRuntimeException("", 101)
        val items = result.list.orEmpty()
        synchronized(kept) {
            // Page 1 (or less) starts over: after a pull, page 1 wipes the 40 rows of two earlier
            // pages before its own 20 go in.
            if (page <= 1) kept.clear()
            // A row whose mid is already kept is skipped, so a video that shifted onto a later
            // page is kept once, though the returned page still holds it.
            items.forEach { v -> if (kept.none { it.mid == v.mid }) kept.add(v) }
        }
        items.map { withWatched(it) }
    }

    override fun remove(mids: List<Long>): Observable<List<VideoSeeLater>> = Observable.fromCallable {
        val params = sinaParams()
        params["mids"] = mids.joinToString(",")
        check(SinaRetrofitAPI.getWeiboSinaService().destroyVideoSeeLater(params))
        // Reached only after check passes, so a refused delete leaves the rows in place.
        synchronized(kept) { kept.removeAll { it.mid in mids } }
        cached()
    }

    override fun clear(): Observable<List<VideoSeeLater>> = Observable.fromCallable {
        val params = sinaParams()
        params["all"] = 1
        check(SinaRetrofitAPI.getWeiboSinaService().destroyVideoSeeLater(params))
        synchronized(kept) { kept.clear() }
        listOf<VideoSeeLater>()
    }

    /** The position the player left the video at on this device wins over the server's. */
    private fun withWatched(v: VideoSeeLater): VideoSeeLater {
        val position = VellefenVideoHelper.findPosition(v.objectId)
        return if (position > 0) v.copy(playStartMileSecond = position.toLong()) else v
    }

    private fun sinaParams(): HashMap<String, Any> = HashMap<String, Any>().also { WeiboAPI.appendAuthSina(it) }

    private fun content(response: Response): String = response.body.`in`().bufferedReader().use { it.readText() }

    private fun check(response: Response) {
        val result = JsonUtil.getInstance().fromJsonSafe(content(response), WeiboResult::class.java)
        if (result?.isOk != true) throw VellefenRuntimeException("", 102)
    }
}
