/*
 * Extends DirectMessage with group fields, sets dmType by message kind, and supplies group text
 * from content when it is set.
 */
package com.vellefen.international.model

import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.sina.DirectMessage

open class DirectGroupMessage(val v3: Boolean = false)
    : DirectMessage() {

    var content: String? = null
    val from_uid: Long? = null
    val gid: Long? = null

    fun isGroupMessage(): Boolean {
        return from_uid != null
    }

    override fun distinguishDMType() {
        if (v3) {
            // In v3 mode, returning here keeps an existing 2 from being overwritten by the parent.
            if (dmType == 2) return
            super.distinguishDMType()
            if (text == "你撤回了一条消息") dmType = 2
            return
        }
        if (isGroupMessage()) {
            // Another sender gives 0 and the current user gives 1, but any type other than 321
            // overrides both with 2.
            dmType = if (from_uid == null || from_uid!! != AccountsStore.getCurUserId()) 0 else 1
            if (type != 321) dmType = 2
        } else {
            super.distinguishDMType()
        }
    }

    override fun getText(): String {
        if (isGroupMessage() && content != null) {
            return content!!
        }
        return super.getText() ?: ""
    }

}
