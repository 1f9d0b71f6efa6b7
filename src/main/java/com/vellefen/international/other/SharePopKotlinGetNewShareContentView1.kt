package com.vellefen.international.other

import android.view.View

/**
 * The click handler body is empty, so clicks on a view using it do nothing.
 */
internal object SharePopKotlinGetNewShareContentView1 : View.OnClickListener {
    override fun onClick(view: View?) {

    }
}
