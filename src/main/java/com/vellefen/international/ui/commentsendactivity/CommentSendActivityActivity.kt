/*
 * The screen is built in code: one input box filled from the temp draft cache, and a send button.
 * The intent carries the post, the replied comment and the account as JSON strings. onCreate
 * parses them, falls back to the current account when none came, and closes at once when the post
 * can't be read. send checks the text and the comment permission, then hands a DraftComment to the
 * upload manager. finish, reached both by sending and by leaving, saves the box's text under
 * draftKey.
 */
package com.vellefen.international.ui.commentsendactivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.sina.weibocare.R
import com.vellefen.international.activity.BaseActivity
import com.vellefen.international.manager.IDraftUploadManager
import com.vellefen.international.manager.ITempDraftCacheManager
import com.vellefen.international.manager.ManagerFactory
import com.vellefen.international.manager.TempDraftType
import com.vellefen.international.manager.UIManager
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.sina.Comment
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.vellefen.Account
import com.vellefen.international.model.vellefen.draft.DraftComment
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils
import de.greenrobot.event.EventBus

/**
 * Writes a comment on a post, or a reply to one of its comments, as the account the comment sheet
 * chose. What is typed but not sent stays as the post's draft (the sheet shows it in its box, and
 * it comes back here next time); sending hands the comment to the upload manager. Pictures are not
 * offered here.
 */
class CommentSendActivityActivity : BaseActivity() {

    private var status: Status? = null
    private var replyTo: Comment? = null
    private var account: Account? = null
    private var allowComment = true
    private var commentPrivilege = 0
    private lateinit var input: EditText

    companion object {
        private const val STATUS = "status"
        private const val COMMENT = "comment"
        private const val ALLOW_COMMENT = "allow_comment"
        private const val ALLOW_PIC_COMMENT = "allow_pic_comment"
        private const val COMMENT_PRIVILEGE = "comment_privilege"
        private const val ACCOUNT = "ACCOUNT"

        /** A comment on the post (its JSON). */
        @JvmStatic
        fun buildIntent(
            context: Context, statusJson: String, allowComment: Boolean, allowPicComment: Boolean,
            commentPrivilege: Int, account: Account?
        ): Intent = buildIntent(context, statusJson, "", allowComment, allowPicComment, commentPrivilege, account)

        /** A reply to the comment (its JSON; empty: a comment on the post). */
        @JvmStatic
        fun buildIntent(
            context: Context, statusJson: String, commentJson: String, allowComment: Boolean,
            allowPicComment: Boolean, commentPrivilege: Int, account: Account?
        ): Intent = Intent(context, CommentSendActivityActivity::class.java)
            .putExtra(STATUS, statusJson)
            .putExtra(COMMENT, commentJson)
            .putExtra(ALLOW_COMMENT, allowComment)
            .putExtra(ALLOW_PIC_COMMENT, allowPicComment)
            .putExtra(COMMENT_PRIVILEGE, commentPrivilege)
            .putExtra(ACCOUNT, account?.let { JsonUtil.getInstance().toJson(it) } ?: "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val json = JsonUtil.getInstance()
        status = json.fromJsonSafe(intent.getStringExtra(STATUS), Status::class.java)
        // An empty COMMENT extra, which the shorter buildIntent always sends, means a comment on
        // the post, and fromJsonSafe is never called for it.
        replyTo = intent.getStringExtra(COMMENT)?.takeIf { it.isNotEmpty() }?.let { json.fromJsonSafe(it, Comment::class.java) }
        // When the account extra is empty or yields null, the current account is used, or null
        // when logged out. With null, send later returns silently.
        account = intent.getStringExtra(ACCOUNT)?.takeIf { it.isNotEmpty() }?.let { json.fromJsonSafe(it, Account::class.java) }
            ?: if (AccountsStore.isUnlogin()) null else AccountsStore.getCurAccount()
        allowComment = intent.getBooleanExtra(ALLOW_COMMENT, true)
        commentPrivilege = intent.getIntExtra(COMMENT_PRIVILEGE, 0)
        // Without a post there is nothing to comment on. finish runs here before input is set, so
        // its isInitialized check skips the draft save.
        if (status == null) {
            finish()
            return
        }

        val pad = Utils.dip2px(12f)
        input = EditText(this).apply {
            id = R.id.act_detail_bottom_comment
            minLines = 3
            gravity = Gravity.TOP or Gravity.START
            hint = replyTo?.user?.screen_name?.let { Res.getString(R.string.reply) + " @" + it }
                ?: Res.getString(R.string.new_comment)
            // Brings back text left under the same key. For example, post 123 replying to comment
            // 45 gives "12345", and a plain comment on post 123 gives "1230".
            setText(ManagerFactory.getManager(ITempDraftCacheManager::class.java).loadCache(draftKey(), TempDraftType.comment))
        }
        val send = Button(this).apply {
            setText(R.string.send)
            setOnClickListener { send() }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(input, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(send, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .apply { gravity = Gravity.END })
        })
        input.requestFocus()
    }

    /** The draft's place: the post, and the comment replied to (0 for a comment on the post). */
    private fun draftKey(): String = "${status?.id ?: 0}${replyTo?.id ?: 0}"

    private fun send() {
        val cStatus = status ?: return
        val text = input.text.toString()
        // Whitespace-only text counts as blank. The toast shows and the screen stays open with the
        // text kept.
        if (text.isBlank()) {
            UIManager.showSystemToast(R.string.content_isnotnull)
            return
        }
        // Sending is refused only when comments are closed and the privilege is not 3. With
        // privilege 3, the comment goes out even though allowComment is false.
        if (!allowComment && commentPrivilege != 3) {
            UIManager.showSystemToast(Res.getString(R.string.allowed_comment_tips))
            return
        }
        // With no account the tap does nothing: no toast appears, and the text stays in the box.
        val cAccount = account ?: return
        val draft = DraftComment()
        draft.status = cStatus
        draft.comment = replyTo
        draft.text = text
        draft.account = cAccount
        ManagerFactory.getManager(IDraftUploadManager::class.java).uploadDraft(draft)
        // Emptying the box before finish means the saved draft and the text sent to the sheet are
        // both empty, so the sent comment does not come back as a draft.
        input.setText("")
        finish()
    }

    override fun finish() {
        if (this::input.isInitialized) {
            val text = input.text.toString()
            // This runs on every finish, including back, so whatever is left in the box becomes
            // this key's draft.
            ManagerFactory.getManager(ITempDraftCacheManager::class.java).saveCache(draftKey(), TempDraftType.comment, text)
            // The sheet shows what is left in its box (a comment's draft only, not a reply's).
            if (replyTo == null) {
                // Only a comment on the post reaches the sheet. A missing post id is sent as 0.
                EventBus.getDefault().post(EventKotlin.ExpressionDismissEvent(account, status?.id ?: 0L, text))
            }
        }
        super.finish()
    }
}
