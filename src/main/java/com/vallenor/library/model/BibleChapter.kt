package com.vallenor.library.model

/**
 * A chapter of a book; its verses are loaded on demand.
 */
class BibleChapter(val book: BibleBook, val number: Int) {
    val verses = ArrayList<BibleVerse>()
    var isLoaded = false

    fun addVerse(verse: BibleVerse) {
        verses.add(verse)
    }
}
