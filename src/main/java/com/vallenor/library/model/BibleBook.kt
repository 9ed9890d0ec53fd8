package com.vallenor.library.model

/**
 * A book of the Bible with its chapters; [order] is its place in the canon (1 = first book).
 */
class BibleBook(church: Church, val order: Int, bookTitle: String, chapterCount: Int) : RecentEntry(church) {
    val chapters: List<BibleChapter> = (1..chapterCount).map { BibleChapter(this, it) }

    init {
        id = order.toString()
        title = bookTitle
    }
}
