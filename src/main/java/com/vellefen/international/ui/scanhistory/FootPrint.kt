/*
 * One footprint entry: optional user id, screen name, large avatar and dateline strings.
 */
package com.vellefen.international.ui.scanhistory

class FootPrint(

        val id: String? = null,

        val user_id: String? = null,
        val screen_name: String? = null,
        val avatar_large: String? = null,
        val dateline: String? = null
)
