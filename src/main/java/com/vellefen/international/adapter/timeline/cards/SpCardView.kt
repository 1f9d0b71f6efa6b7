/*
 * A card view that only inflates layout_timeline_sp; it has no bind method, and initView sets
 * nothing up.
 */
package com.vellefen.international.adapter.timeline.cards

import android.content.Context
import android.util.AttributeSet
import com.sina.weibocare.R

class SpCardView: CardView {
	@JvmOverloads
	constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

	override val layoutId: Int
		get() = R.layout.layout_timeline_sp

	override fun initView() {

	}

}
