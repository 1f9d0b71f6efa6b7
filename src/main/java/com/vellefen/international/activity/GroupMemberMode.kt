package com.vellefen.international.activity

/**
 * What MsgGroupManageMemberActivity does with a group's members (extra "key_mode"): add some
 * (the default) or remove some.
 */
const val MODE_ADD = 0

const val MODE_REMOVE = 1
