package com.vellefen.international.utility

import com.vellefen.international.model.sina.User

/**
 * The avatar to show for a user who may be missing (a deleted author, an account not yet loaded):
 * the user's sharpest avatar, or "" (the image loader then shows its placeholder).
 */
fun User?.showAvatar(): String = this?.showAvatar() ?: ""
