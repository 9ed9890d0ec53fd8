package com.vallenor.library.util

/**
 * An item that can be found by its unique id, as [IndexedList] indexes it.
 */
interface IdentifiedItem {
    val id: String
}
