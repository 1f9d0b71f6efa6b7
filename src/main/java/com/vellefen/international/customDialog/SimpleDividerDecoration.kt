/*
 * Reserves and paints a line of `height` px under every row except the last, using adapter
 * positions for both. The default height is never below 1 px.
 */
package com.vellefen.international.customDialog

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sina.weibocare.R
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils

/**
 * A hairline in the separator colour between the rows of a list (none below the last row), as
 * in the app's bottom-sheet menus.
 */
class SimpleDividerDecoration(private val height: Int = Math.max(1, Utils.dip2px(0.5f))) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = Res.getColor(R.color.w_separator) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // With 5 items last is 4, so rows 0–3 get a gap. A view without a position (-1) or an
        // empty adapter gets none.
        outRect.set(0, 0, 0, if (position in 0 until last) height else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position !in 0 until last) continue
            val top = child.bottom.toFloat()
            // Fills exactly the gap reserved below the child, across the list's width inside its
            // padding.
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + height, paint)
        }
    }
}
