package com.weibointl.intlrecyclerview.eRecyclerView

import androidx.recyclerview.widget.DiffUtil

/**
 * Builds the item comparisons the lists diff with: rows are the same item by [areItemsSame], keep
 * their look by [areContentsSame], and a changed row is rebound with what [getChangePayload] gives.
 */
object EDiffCallback {

    @JvmStatic
    fun <T> diffItemCallbackHelper(
        areItemsSame: (T, T) -> Boolean,
        areContentsSame: (T, T) -> Boolean = { old, new -> old == new },
        getChangePayload: (T, T) -> Any? = { _, _ -> null }
    ): DiffUtil.ItemCallback<T> = object : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T & Any, newItem: T & Any) = areItemsSame(oldItem, newItem)
        override fun areContentsTheSame(oldItem: T & Any, newItem: T & Any) = areContentsSame(oldItem, newItem)
        override fun getChangePayload(oldItem: T & Any, newItem: T & Any) = getChangePayload(oldItem, newItem)
    }
}
