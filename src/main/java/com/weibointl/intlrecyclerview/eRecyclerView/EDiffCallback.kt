package com.weibointl.intlrecyclerview.eRecyclerView

import androidx.recyclerview.widget.DiffUtil

/**
 * The diff of two lists ([oldList] → [newList]) by position, each pair of rows compared through
 * [itemCallback] (null rows are the same only as each other).
 * [diffItemCallbackHelper] builds the item comparisons the lists diff with: rows are the same item
 * by areItemsSame, keep their look by areContentsSame, and a changed row is rebound with what
 * getChangePayload gives.
 */
class EDiffCallback<T>(
    private val oldList: List<T>,
    private val newList: List<T>,
    private val itemCallback: DiffUtil.ItemCallback<T>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        if (old == null || new == null) return old == null && new == null
        return itemCallback.areItemsTheSame(old, new)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        if (old == null || new == null) return old == null && new == null
        return itemCallback.areContentsTheSame(old, new)
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val old = oldList[oldItemPosition] ?: return null
        val new = newList[newItemPosition] ?: return null
        return itemCallback.getChangePayload(old, new)
    }

    companion object {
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
}
