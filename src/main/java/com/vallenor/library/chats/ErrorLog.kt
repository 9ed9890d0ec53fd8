/*
 * Logs an exception as a warning, then rethrows it unchanged.
 */
package com.vallenor.library.chats

/** Logs and throws. */
object ErrorLog {
    fun throwException(e: Exception): Nothing {
        android.util.Log.w("ErrorLog", e.toString())
        throw e
    }
}
