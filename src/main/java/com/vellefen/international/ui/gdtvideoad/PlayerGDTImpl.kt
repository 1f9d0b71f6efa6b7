/*
 * Declares a memberless class; JvmOverloads generates constructors taking a Context, optionally
 * attributes and style.
 */
package com.vellefen.international.ui.gdtvideoad

import android.content.Context
import android.util.AttributeSet

class PlayerGDTImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) {
}
