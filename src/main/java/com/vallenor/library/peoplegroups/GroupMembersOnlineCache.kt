/*
 * Keeps a concurrent set of the people user ids that are currently online. The set is either
 * replaced from a full list or changed one id at a time.
 */
package com.vallenor.library.peoplegroups

/** The people user ids present on the organization's presence channel. */
object GroupMembersOnlineCache {
    private val online = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()

    fun setOnline(ids: List<String>) {
        online.clear()
        online.addAll(ids)
    }

    fun setOnline(id: String, isOnline: Boolean) {
        if (isOnline) online.add(id) else online.remove(id)
    }

    fun isOnline(id: String?): Boolean = id != null && online.contains(id)

    fun clear() {
        online.clear()
    }
}
