/*
 * Keeps an ArrayList of id-bearing items together with a map from id to item, so getById avoids
 * scanning the list. Each add path first passes its elements through insertNotExisting or
 * insertAllNotExisting, which throw on an id already indexed, and only then lets ArrayList store
 * them. Removal paths either drop the id directly or prune the map against the list afterwards.
 * Two load markers, isLoaded and lastUpdate, are filled by the ListResult methods and reset by
 * clear.
 */
package com.vallenor.library.util

import com.vallenor.library.repository.ListResult
import java.util.Date

open class IndexedList<T : IdentifiedItem> : ArrayList<T>() {
    /**
     * Becomes true on any successful insert, even an empty batch, and false only through clear or
     * restoreFrom.
     */
    var isLoaded: Boolean = false;

    private val indexById = mutableMapOf<String, T>()

    var lastUpdate: Date? = null

    override fun add(element: T): Boolean {
        // The index check runs first, so a duplicate id throws before the list grows.
        insertNotExisting(element)
        return super.add(element)
    }

    override fun add(index: Int, element: T) {
        insertNotExisting(element)
        super.add(index, element)
    }

    /**
     * Appends without clearing; a null items still replaces lastUpdate and marks the list loaded.
     */
    inline fun addAll(newData: ListResult<out T>) {
        newData.items?.let { addAll(it) }
        lastUpdate = newData.lastUpdated
        isLoaded = true
    }

    override fun addAll(elements: Collection<T>): Boolean {
        insertAllNotExisting(elements)
        return super.addAll(elements)
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        insertAllNotExisting(elements)
        return super.addAll(index, elements)
    }

    override fun clear() {
        super.clear()
        indexById.clear()
        isLoaded = false
        lastUpdate = null
    }

    override fun contains(item: T): Boolean {
        return super.contains(item)
    }

    fun getById(id: String): T? {
        return indexById[id]
    }

    override val size: Int
        get() = super.size

    override fun indexOf(item: T): Int {
        return super.indexOf(item)
    }

    protected open fun insertNotExisting(element: T) {
        if (indexById.containsKey(element.id)) {
            throw IllegalArgumentException("Element with key ${element.id} already exists");
        } else {
            indexById[element.id] = element;
        }
        isLoaded = true
    }

    /** The id index follows the replaced element. */
    override fun set(index: Int, element: T): T {
        val old = super.set(index, element)
        indexById.remove(old.id)
        indexById[element.id] = element
        return old
    }

    override fun lastIndexOf(item: T): Int {
        return super.lastIndexOf(item)
    }

    override fun remove(element: T): Boolean {
        // When the element's id is not indexed, returns false without touching the list.
        if (indexById.containsKey(element.id)) {
            indexById.remove(element.id);
            return super.remove(element);
        }

        return false;
    }

    override fun removeAll(elements: Collection<T>): Boolean {
        // ArrayList removes by equals here, so the index is fixed afterwards by pruning rather
        // than by id.
        val result = super.removeAll(elements)
        pruneIndex()
        return result;
    }

    override fun removeAt(index: Int): T {
        // Reading the element first supplies the id to unindex; an out-of-range index throws here
        // before anything changes.
        val element: T = this[index]
        indexById.remove(element.id)
        return super.removeAt(index)
    }

    protected open fun pruneIndex() {
        // Drops each entry whose item no longer equals some element of the list, scanning the list
        // once per entry.
        indexById.values.retainAll(this)
    }

    override fun removeRange(fromIndex: Int, toIndex: Int) {
        super.removeRange(fromIndex, toIndex)
        pruneIndex()
    }

    fun removeWithId(id: String) {
        val item = indexById[id]
        @Suppress("UNCHECKED_CAST")
        (this as MutableCollection<T?>).remove(item)
    }

    /**
     * clear() resets lastUpdate and addAll sets isLoaded, so both are copied after addAll. A null
     * other leaves the list empty with isLoaded false.
     */
    fun restoreFrom(other: IndexedList<T>?) {
        clear()
        other?.let {
            addAll(it)
            isLoaded = it.isLoaded
            lastUpdate = other.lastUpdate
        }
    }

    fun setAll(newData: ListResult<out T>) {
        // Unlike addAll(ListResult), this replaces the contents; clearing first empties the index
        // so reloaded ids do not collide with old ones.
        this.clear();
        newData.items?.let { addAll(it) }
        lastUpdate = newData.lastUpdated;
        isLoaded = true
    }

    /**
     * Every id is checked before any is indexed, so a rejected batch leaves the index untouched. A
     * repeated id within one batch is rejected too.
     */
    protected open fun insertAllNotExisting(elements: Collection<T>) {
        val batchIds = HashSet<String>()
        elements.forEach {
            if (indexById.containsKey(it.id) || !batchIds.add(it.id)) {
                throw IllegalArgumentException("Element with key ${it.id} already exists");
            }
        };
        // Runs only after every id in the batch has passed the check above.
        elements.forEach {
            indexById[it.id] = it;
        }
        isLoaded = true
    }
}
