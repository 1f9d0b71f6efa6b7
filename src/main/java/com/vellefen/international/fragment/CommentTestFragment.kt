/*
 * A hand-driven panel that fetches one post's comments page by page. An id passed in or typed,
 * then load, starts a first fetch; each answer adds rows and stores the cursor (maxId with
 * maxIdType) that the next "more" tap sends back. Only one request is alive at a time, held in
 * work.
 */
package com.vellefen.international.fragment

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.api.loadComments
import com.vellefen.international.model.sina.CommentResult
import com.vellefen.international.utility.LogUtil
import com.vellefen.international.utility.Utils
import io.reactivex.disposables.Disposable

/**
 * The test screen's comment panel: a post id ("status_id" argument, or typed in) and its comments,
 * the hottest first, one line each ("name: text  (likes)"), with the comments of the next page on
 * "more".
 */
class CommentTestFragment : BaseFragment() {

    private var input: EditText? = null
    private var rows: LinearLayout? = null
    private var more: Button? = null
    private var work: Disposable? = null
    private var statusId = 0L
    private var maxId = 0L
    private var maxIdType = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val pad = Utils.dip2px(12f)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(pad, pad, pad, pad)
        val idInput = EditText(context)
        idInput.hint = "status id"
        idInput.inputType = InputType.TYPE_CLASS_NUMBER
        // A zero or absent argument leaves the field empty, so nothing loads on its own.
        arguments?.getLong("status_id", 0L)?.takeIf { it != 0L }?.let { idInput.setText(it.toString()) }
        root.addView(idInput)
        val load = Button(context)
        load.text = "load comments"
        load.setOnClickListener { load(true) }
        root.addView(load)
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        root.addView(list)
        val next = Button(context)
        next.text = "more"
        next.visibility = View.GONE
        next.setOnClickListener { load(false) }
        root.addView(next)
        input = idInput
        rows = list
        more = next
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads at once only when the argument filled the field.
        if (!input?.text.isNullOrEmpty()) load(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels a pending request so its answer does not reach views being dropped.
        work?.dispose()
        input = null
        rows = null
        more = null
    }

    private fun load(first: Boolean) {
        if (first) {
            // An empty or non-numeric id returns here, before anything is cancelled or reset; e.g.
            // " 123 " parses to 123.
            statusId = input?.text?.toString()?.trim()?.toLongOrNull() ?: return
            maxId = 0L
            maxIdType = 0
        }
        // Dropping the previous request keeps a slow older answer from adding rows after a newer
        // one.
        work?.dispose()
        work = loadComments(statusId, maxId, PAGE_SIZE, true, first, maxIdType, 0L)
            .compose(applyUIAsync())
            .subscribe({ show(it, first) }, { e ->
                LogUtil.e(e)
                // The error shows as a row; a failed first load leaves the old rows in place.
                line(e.message ?: e.toString())
            })
    }

    private fun show(result: CommentResult, first: Boolean) {
        // A first load replaces the rows; a next page only appends.
        if (first) rows?.removeAllViews()
        val comments = result.comments.orEmpty()
        if (first && comments.isEmpty()) line("no comments")
        comments.forEach { line("${it.user?.screen_name ?: "?"}: ${it.text ?: ""}  (${it.like_counts})") }
        maxId = result.max_id
        maxIdType = result.max_id_type
        // More stays hidden when the cursor is 0 or the page came back empty.
        more?.visibility = if (maxId != 0L && comments.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun line(text: String) {
        // After onDestroyView rows is null, so late text is dropped.
        val list = rows ?: return
        val row = TextView(list.context)
        row.text = text
        list.addView(row)
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
