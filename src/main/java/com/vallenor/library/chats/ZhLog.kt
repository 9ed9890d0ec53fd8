package com.vallenor.library.chats

/** Logs and throws. */
object ZhLog {
    fun throwException(e: Exception): Nothing {
        android.util.Log.w("ZhLog", e.toString())
        throw e
    }
}
