package com.vallenor.library.area

import android.os.Bundle
import arrow.core.Either
import com.vallenor.library.ChurchActivity
import com.vallenor.library.externalapps.YouVersionBibleApp
import com.vallenor.library.fragment.bible.BibleFragment
import com.vallenor.library.fragment.bible.BibleRepository
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.util.IndexedList
import org.w3c.dom.Element

class BibleArea(church: Church?, id: String) : AbstractFeedArea<BibleBook, BibleFragment>(
    church!!, AREA_TYPE, id, ""
) {

    override val repository: FeedRepository<AbstractBasicFeedArea<BibleBook>, BibleBook> =
        BibleRepository() as FeedRepository<AbstractBasicFeedArea<BibleBook>, BibleBook>

    private var openYouVersion = false

    class BibleIndex : IndexedList<BibleBook>() {
        private val indexByOrder = HashMap<Int, BibleBook>()
        var maxOrder = 0

        private fun addToOrderIndex(book: BibleBook) {
            indexByOrder[book.order] = book
            maxOrder = maxOf(maxOrder, book.order)
        }

        override fun insertAllNotExisting(elements: Collection<BibleBook>) {
            super.insertAllNotExisting(elements)
            for (book in elements)
                addToOrderIndex(book)
        }

        override fun clear() {
            super.clear()
            indexByOrder.clear()
            maxOrder = 0
        }

        override fun pruneIndex() {
            super.pruneIndex()
            indexByOrder.values.retainAll(this)
        }

        override fun insertNotExisting(element: BibleBook) {
            super.insertNotExisting(element)
            addToOrderIndex(element)
        }

        fun getBookByOrder(order: Int): BibleBook? = indexByOrder[order]

        override fun removeAt(index: Int): BibleBook {
            indexByOrder.remove(get(index).order)
            return super.removeAt(index)
        }

        override fun remove(element: BibleBook): Boolean {
            indexByOrder.remove(element.order)
            return super.remove(element)
        }
    }

    override val entries = BibleIndex()

    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        return if (openYouVersion) {
            YouVersionBibleApp.getExternalApp(church).openApp(activity)
            true
        } else {
            super.activate(activity, extras)
        }
    }

    fun getBookByOrder(order: Int): BibleBook? = entries.getBookByOrder(order)

    override fun getFragment(): BibleFragment? =
        if (hasFragment()) BibleFragment.newInstance(arguments) else null

    public override fun hasFragment(): Boolean {
        return !openYouVersion
    }

    override fun showAreaTitle(): Boolean {
        return false
    }

    val maxOrder: Int
        get() = entries.maxOrder

    override fun initFromXML(e: Element) {
        super.initFromXML(e)

        // add the "open externally" flag
        if (e.hasAttribute("bibleType")) {
            openYouVersion = e.getAttribute("bibleType") == "youversion"
        }
    }

    suspend fun loadChapter(
        chapter: BibleChapter,
    ): Either<ErrorResult, BibleChapter> {

        val result = (repository as BibleRepository).loadChapterVerses(chapter)

        when (result) {
            is Either.Left -> {
                return result
            }

            is Either.Right -> {
                for (verse in result.value.items!!) {
                    chapter.addVerse(verse)
                }
                chapter.isLoaded = true

                return Either.Right(chapter)
            }
        }
    }

    companion object {
        const val AREA_TYPE = "bible2"
        const val INITIAL_BOOK = "John"
        const val INITIAL_CHAPTER = 1
        private val TAG = BibleArea::class.java.simpleName
        private const val DEBUG = false
    }
}
