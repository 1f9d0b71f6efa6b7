/*
 * Shared click listener object whose onClick does nothing.
 */
package com.vellefen.international.ui.test

import android.view.View

/**
 * 不执行任何点击事件
 */
object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
