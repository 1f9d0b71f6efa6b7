/*
 * Base class for card views. Construction inflates the subclass's layoutId into this
 * ConstraintLayout and then calls initView. In the layout editor the hook is skipped.
 */
package com.vellefen.international.adapter.timeline.cards

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.sina.weibocare.R
import com.vellefen.international.activity.v4.ViewHolder

abstract class CardView(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    protected val viewHolder: ViewHolder by lazy {
        ViewHolder(this)
    }

    /**
     * Runs during construction, before subclass fields are initialized; layoutId is a getter, so
     * overriding it is safe here.
     */
    init {
        init()
    }

    protected lateinit var root: CardView

    private fun init() {
        inflate(context, layoutId, this)
        // In edit mode root stays uninitialized and initView never runs.
        if (isInEditMode) {
            return
        }
        root = this
        initView()
    }

    open val layoutId: Int get() = R.layout.item_card_base

    abstract fun initView()

}
