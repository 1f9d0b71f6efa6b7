/*
 * Loads a post's comments page by page through loadComments, decorates them, and shows them in a
 * CommentAdapter. The adapter calls back into this activity for paging, order changes, replies and
 * each comment's menu. load is the single path for both refresh and more. The paging cursor, the
 * end flag and a generation counter live here, and only the newest request's answer is applied.
 * Subclasses shape a page through rootId, statusIdFallback, headRows, headOf, pageOf and onPage.
 * Because onCreate starts loading, a subclass must read its own extras before calling
 * super.onCreate.
 */
package com.vellefen.international.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.FixedLinearLayoutManager
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lib.weico.WIActions
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.vellefen.international.WApplication
import com.vellefen.international.activity.compose.SeaComposeActivity
import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.adapter.CommentAdapter
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.api.loadComments
import com.vellefen.international.api.reportCommentRepost
import com.vellefen.international.flux.Func
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.manager.DecorateCommentImpl
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.CommentType
import com.vellefen.international.model.SeaDialogAdapter
import com.vellefen.international.model.sina.Comment
import com.vellefen.international.model.sina.CommentResult
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.vellefen.draft.DraftComment
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.LogUtil
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.isNotLogin
import com.vellefen.international.utility.showCommentDeleteDialog

/**
 * A post's comments by heat, all of them page by page ("status_id", "status" as JSON): the older
 * hot-comment page. Each row works as on the post's page (like, floor, picture, menu: copy, reply,
 * repost, translate, delete, report); a reply opens the compose screen. [HotCommentTimelineActivity]
 * shows one comment's floor the same way.
 */
open class HotCommentOldActivity : SwipeActivity(), SeaStatusDetailContract.SeaStatusDetailForAdapter,
    SeaStatusDetailContract.ISeaStatusData {

    protected lateinit var list: EasyRecyclerView
    protected lateinit var adapter: CommentAdapter
    protected var post: Status? = null
    protected var statusId = 0L
    /**
     * The loaded comments without the head rows. No id appears twice across pages, and the list is
     * cleared on refresh.
     */
    protected val comments = ArrayList<Comment>()
    private var byHot = true
    /**
     * Cursor from the last answer, passed with maxIdType to the next request.
     */
    private var maxId = 0L
    private var maxIdType = 0
    /**
     * False once the server gives max_id 0 or an empty page; more requests then stop.
     */
    private var hasMore = true
    /**
     * Set while a request is in flight, so a second more request is ignored.
     */
    private var loading = false
    /**
     * Bumped by each request. An answer whose number no longer matches, because a newer request
     * started, is dropped.
     */
    private var generation = 0

    /** The floor's root comment id (0: the post's own comments). */
    protected open val rootId: Long get() = 0L

    protected open val titleRes: Int get() = R.string.comment_by_hot

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_followers)
        setUpToolbar(getString(titleRes))
        post = intent.getStringExtra("status")?.takeIf { it.isNotBlank() }
            ?.let { JsonUtil.getInstance().fromJsonSafe(it, Status::class.java) }
        // The post id comes from the "status_id" extra first, then the parsed post's id, then the
        // subclass fallback. 0 means load never runs.
        statusId = intent.getLongExtra("status_id", 0L).takeIf { it != 0L } ?: post?.id ?: statusIdFallback()
        findViewById<View>(R.id.headerFollower)?.visibility = View.GONE
        list = findViewById(R.id.followers_listview)
        list.setLayoutManager(FixedLinearLayoutManager(this))
        adapter = CommentAdapter(this, this, this)
        adapter.isCmtOldMode = true
        adapter.setMore(R.layout.view_more, object : RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreShow() = load(false)

            override fun onMoreClick() = load(false)
        })
        adapter.setNoMore(R.layout.view_nomore)
        adapter.setError(R.layout.view_errormore, object : RecyclerArrayAdapter.OnErrorListener {
            override fun onErrorShow() {}

            override fun onErrorClick() = adapter.resumeMore()
        })
        list.setAdapter(adapter)
        // Pull-to-refresh reloads from the first page.
        list.setRefreshListener { load(true) }
        list.setRefreshing(true, true)
    }

    /** The post when neither "status_id" nor "status" names it (0: none). */
    protected open fun statusIdFallback(): Long = 0L

    /** The rows shown above the loaded comments (the floor page puts its root comment there). */
    protected open fun headRows(): List<Comment> = emptyList()

    /** Comments of the answer shown above the page's rows (decorated with the page). */
    protected open fun headOf(result: CommentResult): List<Comment> = emptyList()

    /**
     * Uses root_comments when the answer has any, else comments, else an empty list.
     */
    protected open fun pageOf(result: CommentResult): List<Comment> =
        result.root_comments?.takeIf { it.isNotEmpty() } ?: result.comments ?: ArrayList()

    protected fun load(isNew: Boolean) {
        // A more request during a load is ignored, but a refresh always goes ahead, and the
        // generation check discards the older answer. With no post id nothing loads and the
        // spinner just stops.
        if ((loading && !isNew) || statusId == 0L) {
            list.setRefreshing(false)
            return
        }
        if (!isNew && !hasMore) {
            // With no pages left, an empty list is appended instead of a request, so the adapter
            // treats the data as ended.
            adapter.addAll(emptyList())
            return
        }
        loading = true
        val gen = ++generation
        loadComments(statusId, maxId, WApplication.cNumberPerPage, byHot, isNew, maxIdType, rootId)
            .flatMap { result ->
                val head = headOf(result)
                // Head and page are decorated in one pass, then the head's count is dropped again
                // to leave only the page. For example, 1 head comment plus 20 page comments
                // decorate as 21 and yield the 20.
                DecorateCommentImpl().rxDecorate(ArrayList(head + pageOf(result))).map { result to it.drop(head.size) }
            }
            .compose(applyUIAsync())
            .subscribe({ (result, page) ->
                if (gen != generation) return@subscribe
                loading = false
                list.setRefreshing(false)
                if (isNew) comments.clear()
                // Every comment gets the post author's id, or 0 when the post is unknown.
                val bozhu = post?.user?.id ?: 0L
                page.forEach { it.bozhuUserId = bozhu }
                // Only ids not loaded yet are added, so overlapping pages repeat no rows.
                comments.addAll(page.filter { c -> comments.none { it.id == c.id } })
                maxId = result.max_id
                maxIdType = result.max_id_type
                // Paging ends on max_id 0 or an empty page. A full page with a nonzero max_id
                // keeps the more footer.
                hasMore = result.max_id != 0L && page.isNotEmpty()
                onPage(result)
                // The head rows go before the comments. The order argument is 0 for by-heat and 1
                // otherwise, and !isNew marks an appended page.
                adapter.setCommentData(headRows() + comments, if (byHot) 0 else 1, hasMore, !isNew)
                // The empty view shows only after a refresh that left neither comments nor head
                // rows.
                if (isNew && comments.isEmpty() && headRows().isEmpty()) list.showEmpty()
                if (!hasMore) adapter.addAll(emptyList())
            }, {
                if (gen != generation) return@subscribe
                loading = false
                LogUtil.e(it)
                list.setRefreshing(false)
                // A failed refresh shows the error view. A failed more pauses the footer, so a tap
                // on its error row resumes it.
                if (isNew) list.showError() else adapter.pauseMore()
            })
    }

    /** A page arrived (before it is shown). */
    protected open fun onPage(result: CommentResult) {}

    /**
     * The post id as text; "0" when none was found.
     */
    override fun getDataId(): String? = statusId.toString()

    override fun getStatus(): Status? = post

    /**
     * The adapter's request for the next page, the same as the more footer.
     */
    override fun loadCmtCenter() = load(false)

    override fun toHotCmt(comment: Comment) {
        // Only scrolls back to the first row.
        list.scrollToPosition(0)
    }

    override fun toFloorCmt(rootComment: Comment, rootCmtId: Long, childCmtId: Long) {
        // The floor gets the root id, the post id, and the post and root comment as JSON. The
        // child id goes along only when positive, and the floor scrolls to it.
        val intent = Intent(this, HotCommentTimelineActivity::class.java)
        intent.putExtra("root_comment_id", rootCmtId)
        intent.putExtra("status_id", statusId)
        post?.let { intent.putExtra("status", it.toJson()) }
        intent.putExtra("comment", rootComment.toJson())
        if (childCmtId > 0) intent.putExtra("child_comment_id", childCmtId)
        WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
    }

    override fun toHotRepost() {
        val intent = Intent(this, HotRepostStatusActivity::class.java)
        intent.putExtra("repost_status_id", statusId.toString())
        WIActions.startActivityWithAction(intent)
    }

    override fun cmtFilterChange(filterByHot: Boolean) {
        // Changing the order restarts through the refresh, which reloads the first page with the
        // new byHot.
        byHot = filterByHot
        list.setRefreshing(true, true)
    }

    /** Answers a comment in the compose screen. */
    override fun replayComment(comment: Comment) {
        // Without a signed-in account a login prompt shows and nothing opens.
        if (isNotLogin(this, getString(R.string.first_comment))) return
        val draft = DraftComment()
        draft.comment = comment
        // The comment's own post is preferred, with this page's post as the fallback.
        draft.status = comment.status ?: post
        val intent = Intent(this, SeaComposeActivity::class.java)
        intent.putExtra("type", "comment")
        intent.putExtra("draft", draft)
        WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP)
    }

    override fun showCommentOptionsForAccessibility(comment: Comment, position: Int, viewHolder: ViewHolder) =
        showCommentOptions(comment, position)

    override fun showAddDiyOptions(comment: Comment, position: Int) = showCommentOptions(comment, position)

    /** The comment's menu; delete for the comment's or the post's author. */
    override fun showCommentOptions(comment: Comment, position: Int) {
        val me = AccountsStore.getCurUserId()
        // me is 0 when nobody is signed in, which rules delete out. Otherwise the comment's author
        // or the post's author may delete, taking the post from this page or else from the
        // comment.
        val canDelete = me != 0L && (comment.user?.id == me || (post ?: comment.status)?.user?.id == me)
        SeaDialogAdapter.getCommentOption(this, comment, canDelete, object : EasyDialog.ListCallback<CommentType> {
            override fun onItemClick(dialog: EasyDialog?, view: View?, which: Int, data: CommentType) {
                when (data) {
                    CommentType.COPY -> ActivityUtils.copyToClipboard(comment.text)
                    CommentType.COMMENT -> replayComment(comment)
                    CommentType.REPOST -> repost(comment)
                    // A shown translation is only hidden locally. Otherwise the translation is
                    // fetched, and the list redraws on the UI thread when it completes.
                    CommentType.TRANSLATE -> if (comment.isShowTranslate) {
                        comment.isShowTranslate = false
                        adapter.notifyDataSetChanged()
                    } else {
                        Utils.translateComment(comment, object : Func<Any>() {
                            override fun run(t: Any?) {
                                runOnUiThread { adapter.notifyDataSetChanged() }
                            }
                        })
                    }
                    // After the delete is confirmed, the comment leaves both the loaded list and
                    // the adapter, so a later page merge does not bring it back.
                    CommentType.DELETE -> showCommentDeleteDialog(this@HotCommentOldActivity, comment) {
                        comments.remove(comment)
                        adapter.removeComment(comment)
                    }
                    CommentType.REPORT -> ActivityUtils.report(this@HotCommentOldActivity, comment.id, 2)
                }
            }
        })
    }

    /** Reposts the post with the comment quoted. */
    private fun repost(comment: Comment) {
        val s = post ?: comment.status ?: return
        if (isNotLogin(this, getString(R.string.first_repost_text))) return
        // The quoted comment is set only while the post is serialised into the intent. It is then
        // cleared, so the shared Status object keeps no quote.
        s.setRepostComment(comment)
        val intent = Intent(this, SeaComposeActivity::class.java).putExtra("status", s.toJson())
        s.setRepostComment(null)
        WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP)
        reportCommentRepost(comment, s)
    }
}
