/*
 * Loads one post's comments page by page for a comment sheet view, plus the post itself and the
 * account's comment permissions. loadData is the paging entry: an isLoading guard stops
 * overlapping requests, a new load resets the list and cursor, and each response updates cMaxId,
 * cMaxIdType, headerText and hasMore before the comments are given the author id, decorated and
 * passed to LoadDataObserver along with this presenter. loadStatus replaces authorId from the
 * loaded post, so with the id-only constructor, comments loaded before it get author id 0.
 */
package com.vellefen.international.ui.smallvideo.comment

import com.weibo.sdk.android.ObserverAdapter
import com.vellefen.international.WApplication
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.api.commentAllow
import com.vellefen.international.api.loadComments
import com.vellefen.international.api.loadStatusById
import com.vellefen.international.manager.DecorateCommentImpl
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.CommentAllow
import com.vellefen.international.model.sina.Comment
import com.vellefen.international.model.sina.CommentResult
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.vellefen.Account
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException
import com.vellefen.international.utility.LogUtilKT

import io.reactivex.Observable

import java.util.concurrent.CopyOnWriteArrayList

class SmallPresenter(
    override var cAccount: Account? = AccountsStore.getCurAccount(),
    override var authorId: Long,
    val statusId: Long,
    val mView: CommentContract.ISmallView,
) : CommentContract.ISmallPresenter {

    /** The sheet knows only the post's id; its author is taken from the post once it is loaded. */
    constructor(id: Long, view: CommentContract.ISmallView) : this(authorId = 0L, statusId = id, mView = view)

    /**
     * These three are filled by getCommentAllowed; until a response arrives, comments are allowed,
     * pictures are not, and the privilege is 0.
     */
    internal var cAllowComment = true
    internal var cAllowPicComment = false
    internal var comment_privilege = 0
    var headerText = ""
    var page = 1
    var hasMore = true
    /**
     * Cleared by a new load and shrunk by removeComment; loadData itself adds nothing to it.
     */
    val comments = CopyOnWriteArrayList<Comment>()

    /**
     * Paging cursor sent with each request and taken from each response; 0 starts from the top.
     */
    var cMaxId: Long = 0
    /**
     * Sent back with the next request; a new load resets cMaxId but keeps this value.
     */
    private var cMaxIdType = 0
    /**
     * 0 makes loadData pass true as the flag after the page size.
     */
    var filterByHot = 0
    var isLoading = false

    override fun setCommentByHot(filterByHot: Int) {
        // Any non-zero value is stored as 1, while the field keeps the raw value.
        Setting.getInstance().saveInt("comment_load_type", if (filterByHot == 0) 0 else 1)
        this.filterByHot = filterByHot
    }

    override fun removeComment(comment: Comment) {
        this.comments.remove(comment)
    }

    override fun getCommentAllowed() {
        commentAllow(statusId, cAccount)
            .compose(applyUIAsync())
            .subscribe(object : ObserverAdapter<CommentAllow>() {
                override fun onNext(t: CommentAllow) {
                    cAllowComment = t.allowComment
                    cAllowPicComment = t.picCmtIn
                    comment_privilege = t.commentPrivilege
                }

                // Errors are dropped, leaving the permission fields as they were.
                override fun onError(e: Throwable) {
                }

            })
    }


    override fun loadStatus(): Observable<Status> =
        loadStatusById(statusId.toString(), true, true)
            .doOnNext { authorId = it.user?.id ?: authorId }


    override fun loadData(isLoadNew: Boolean): Boolean {
        LogUtilKT.logPerformance {
            "loadData: ${isLoading} $isLoadNew"
        }
        if (isLoading) {
            // false tells the caller no request was started.
            return false
        }
        isLoading = true     // To prevent load more at the same time

        // A fresh load drops old comments and the cursor before the request, so the list is empty
        // while it runs.
        if (isLoadNew) {
            comments.clear()
            hasMore = true
            cMaxId = 0L
            page = 1
        }
        LogUtilKT.logPerformance {
            "cMaxId: $cMaxId, cMaxIdType: $cMaxIdType"
        }
        loadComments(
            statusId,
            cMaxId,
            WApplication.cNumberPerPage,
            filterByHot == 0,
            isLoadNew,
            cMaxIdType,
            0L
        ).flatMap { it: CommentResult ->
            headerText = it.headerText ?: ""
            cMaxId = it.max_id
            cMaxIdType = it.max_id_type
            val newComments: ArrayList<Comment> = it.root_comments
            // A 0 cursor with comments marks the last page; e.g. ids 5, 9, 7 give hasMore false
            // and cMaxId 10, one above the largest id.
            if (cMaxId == 0L && newComments.isNotEmpty()) {
                hasMore = false
                cMaxId = newComments.map {
                    it.id
                }.maxOrNull()!! + 1
            }
            // An empty page reaches the observer's onError with code 101; cMaxId and cMaxIdType
            // are already updated by then.
            if (newComments.isNullOrEmpty()) {
                throw VellefenRuntimeException("data empty", 101)
            }
            // Uses authorId as it is now, so the result depends on whether loadStatus has
            // finished.
            applyBozhuId(newComments)
            DecorateCommentImpl().rxDecorate(newComments)
        }.compose(applyUIAsync())
            .subscribe(LoadDataObserver(isLoadNew, this))
        return true
    }


    private fun applyBozhuId(newComments: ArrayList<Comment>?) {
        newComments?.forEach {
            it.bozhuUserId = authorId
        }

    }
}
