package com.vellefen.international.ui.smallvideo.comment

import android.view.View
import com.sina.weibocare.R
import com.vellefen.international.activity.SeaStatusDetailContract
import com.vellefen.international.api.getVellefenRuntimeException
import com.vellefen.international.flux.Func
import com.vellefen.international.manager.UIManager
import com.vellefen.international.model.sina.Comment
import com.vellefen.international.model.sina.Status
import com.vellefen.international.utility.LogUtilKT
import com.weibo.sdk.android.ObserverAdapter
import io.reactivex.subjects.PublishSubject

/** The post whose comments the sheet shows, as the comment list asks for it. */
class CommentModel(private val status: Status) : SeaStatusDetailContract.ISeaStatusData {
    override fun getDataId(): String? = status.idstr ?: status.id.toString()

    override fun getStatus(): Status? = status
}

/** Rows are the same comment when their ids match. */
internal val showCommentDiffItem: (Comment, Comment) -> Boolean = { old, new -> old.id == new.id }

/** A row is redrawn only when it is another object, or the load-center row (-998). */
internal val showCommentDiffContent: (Comment, Comment) -> Boolean = { old, new -> old === new && old.id != -998L }

/** The post could not be loaded: say so and close the sheet, which has nothing to show. */
internal fun CommentBottomSheetFragment.onViewCreatedDisposable(e: Throwable) {
    LogUtilKT.e(e)
    UIManager.showSystemToast(R.string.operation_fail)
    if (isAdded) dismissAllowingStateLoss()
}

/** A tap on the bottom bar does what a tap on its comment box does (open the composer). */
internal val CommentBottomSheetFragment.onViewCreatedLoginClick: (View) -> Unit
    get() = { view?.findViewById<View>(R.id.act_detail_bottom_comment)?.performClick() }

/** Redraws the comment rows (a translation shown or hidden). */
class RunOnUiThreadRunnable(private val fragment: CommentBottomSheetFragment) : Runnable {
    override fun run() {
        fragment.mSeaStatusDetailAdapter?.mCommentAdapter?.notifyDataSetChanged()
    }
}

/** A comment's translation came in: redraw the rows on the main thread. */
class TranslateCommentFunc(private val fragment: CommentBottomSheetFragment) : Func<Any>() {
    override fun run(t: Any?) {
        fragment.activity?.runOnUiThread(RunOnUiThreadRunnable(fragment))
    }
}

/** A comment was deleted on the server: it leaves the presenter's list and the rows. */
class DeleteCommentFunction(
    private val fragment: CommentBottomSheetFragment,
    private val comment: Comment
) : () -> Unit {
    override fun invoke() {
        (fragment.presenter as? CommentContract.ISmallPresenter)?.removeComment(comment)
        fragment.mSeaStatusDetailAdapter?.mCommentAdapter?.let { adapter ->
            adapter.storeCmtData = adapter.storeCmtData?.filter { it.id != comment.id }
            adapter.remove(comment)
        }
    }
}

/** Asks for the next page again (the last ask found a load still running). */
class LoadMoreCommentRunnable(
    private val subject: PublishSubject<SmallPresenter>,
    private val presenter: SmallPresenter
) : Runnable {
    override fun run() {
        subject.onNext(presenter)
    }
}

/** Whether each load-more ask started a load; only logged. */
class LoadMoreCommentObserver : ObserverAdapter<Boolean>() {
    override fun onNext(started: Boolean) {
        LogUtilKT.i("load more comments started: $started")
    }

    override fun onError(e: Throwable) {
        LogUtilKT.e(e)
    }
}

/**
 * A page of comments came in (decorated): it is added to the presenter's list, which the view
 * shows. An empty page (error 101) ends the list; any failure ends this load so the next can run.
 */
class LoadDataObserver(
    private val isLoadNew: Boolean,
    private val presenter: SmallPresenter
) : ObserverAdapter<MutableList<Comment>>() {

    override fun onNext(newComments: MutableList<Comment>) {
        presenter.isLoading = false
        if (isLoadNew) presenter.comments.clear()
        val known = presenter.comments.map { it.id }.toHashSet()
        presenter.comments.addAll(newComments.filter { known.add(it.id) })
        presenter.page++
        presenter.mView.showComment(presenter.comments, isLoadNew)
    }

    override fun onError(e: Throwable) {
        presenter.isLoading = false
        if (getVellefenRuntimeException(e)?.errorCode == 101) {
            presenter.hasMore = false
        } else {
            LogUtilKT.e(e)
        }
        presenter.mView.showComment(presenter.comments, isLoadNew)
    }
}
