package com.vellefen.international.util

/**
 * The name of the page a list is shown on, as the usage log and the exposure records want it:
 * the page class's simple name, followed by "_" and a key when one list class shows several lists
 * (a user's profile, one post's detail, one video).
 */
fun openTab(clazz: Class<*>): String = clazz.simpleName

fun openTab(clazz: Class<*>, key: String?): String =
    if (key.isNullOrEmpty()) clazz.simpleName else "${clazz.simpleName}_$key"

@JvmName("openTabOfClass")
fun Class<*>.openTab(): String = openTab(this)
