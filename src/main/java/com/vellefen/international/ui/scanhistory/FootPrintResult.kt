/*
 * Pairs an enable flag, default 0, with a nullable footprint list.
 */
package com.vellefen.international.ui.scanhistory

class FootPrintResult(
        val enable: Int = 0,
        val list: MutableList<FootPrint>? = null
)
