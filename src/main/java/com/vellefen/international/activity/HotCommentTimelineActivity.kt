package com.vellefen.international.activity

import android.view.View
import com.sina.weibocare.R
import com.vellefen.international.model.sina.Comment
import com.vellefen.international.model.sina.CommentResult
import com.vellefen.international.model.vellefen.Account
import com.vellefen.international.utility.JsonUtil

/**
 * One comment's floor: the root comment ("comment" as JSON, or the one the server names for
 * "root_comment_id") on top, then all its replies, oldest first, page by page; the reply
 * "child_comment_id" is scrolled to. "ACCOUNT" (JSON) is the account the post's page was read
 * with. Rows work as on the hot-comment page; a reply answers in the compose screen.
 */
class HotCommentTimelineActivity : HotCommentOldActivity() {

    /** What a floor's rows ask of their page (StatusDetailAdapter). */
    interface ReplyCommentImpl {
        /** Answer [comment] (the row [view] was tapped). */
        fun replyComment(view: View?, comment: Comment)

        /** The account the floor is read with (null: the signed-in one). */
        fun getAccount(): Account?

        /** The floor's root comment id. */
        fun getCommentId(): Long

        /** The root comment's text (quoted when a reply is reposted). */
        fun getCommentText(): String?

        fun getRootComment(): Comment?
    }

    private var root: Comment? = null
    private var account: Account? = null
    private var scrolled = false

    override val rootId: Long
        get() = intent.getLongExtra("root_comment_id", 0L).takeIf { it != 0L } ?: root?.id ?: 0L

    override val titleRes: Int get() = R.string.comment

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        root = intent.getStringExtra("comment")?.let { JsonUtil.getInstance().fromJsonSafe(it, Comment::class.java) }
        account = intent.getStringExtra("ACCOUNT")?.let { JsonUtil.getInstance().fromJsonSafe(it, Account::class.java) }
        super.onCreate(savedInstanceState)
    }

    override fun statusIdFallback(): Long = root?.status?.id ?: 0L

    /** The root row shows the comment alone: its replies are the rows below it. */
    override fun headRows(): List<Comment> = root?.let {
        it.comments = null
        listOf(it)
    } ?: emptyList()

    override fun headOf(result: CommentResult): List<Comment> = listOfNotNull(root ?: result.root_comment)

    override fun pageOf(result: CommentResult): List<Comment> = result.comments ?: ArrayList()

    override fun onPage(result: CommentResult) {
        if (root == null) root = result.root_comment
        val child = intent.getLongExtra("child_comment_id", 0L)
        if (!scrolled && child > 0) {
            val index = comments.indexOfFirst { it.id == child }
            if (index >= 0) {
                scrolled = true
                list.post { list.scrollToPosition(index + headRows().size) }
            }
        }
    }

    /** This floor as its rows' adapter (StatusDetailAdapter) asks for it. */
    val replyCommentImpl = object : ReplyCommentImpl {
        override fun replyComment(view: View?, comment: Comment) = replayComment(comment)

        override fun getAccount(): Account? = account

        override fun getCommentId(): Long = rootId

        override fun getCommentText(): String? = root?.text

        override fun getRootComment(): Comment? = root
    }
}
