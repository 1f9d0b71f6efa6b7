package com.vellefen.international.util

/**
 * What changed in a status list, for a view that updates its rows by diffing the whole list
 * (IStatusOnEvent.notifyByDiffUtil) instead of by position.
 */
enum class DiffUpdate {
    ItemUpdate,
    ItemRemove
}
