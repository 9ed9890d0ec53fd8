/*
 * Reads JSON text through the application's loader and parses it into book or verse models,
 * wrapping each outcome in an Either: Left when the loader returns nothing or parsing throws,
 * Right with the parsed list. loadInitial returns every book at once, so loadPage has nothing to
 * add. loadChapterVerses is called separately for each chapter and builds its URL from the book's
 * order and the chapter number.
 */
package com.vallenor.library.fragment.bible

import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.BibleArea
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter
import com.vallenor.library.model.BibleVerse
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import org.json.JSONArray
import java.util.Date

/**
 * Loads the Bible: the list of books (`[{"order":1,"title":"Genesis","chapters":50},...]`) and, per
 * chapter, its verses (`[{"number":1,"text":"..."},...]`).
 */
class BibleRepository : FeedRepository<BibleArea, BibleBook> {

    /**
     * The application instance is taken once, at construction, and supplies both the string
     * resources and the loader.
     */
    private val application: LibApplication = LibApplication.getInstance()

    override suspend fun loadInitial(area: BibleArea, lastUpdated: Date?): Either<ErrorResult, ListResult<BibleBook>> {
        // The second argument is true only when the area has a previous load time; the verse load
        // always passes false.
        val json = application.loader.getCachedString(application.getString(R.string.bible_books_url), lastUpdated != null)
            ?: return Either.Left(ErrorResult("Connection Error"))
        // Any exception from parsing, such as malformed JSON, a missing key or a wrong value type,
        // becomes an "Invalid data" Left.
        return try {
            val array = JSONArray(json)
            val books = (0 until array.length()).map {
                val book = array.getJSONObject(it)
                BibleBook(area.church, book.getInt("order"), book.getString("title"), book.getInt("chapters"))
            }
            // The list is stamped with the current time as its update time.
            Either.Right(ListResult(books, Date()))
        } catch (e: Exception) {
            Either.Left(ErrorResult("Invalid data", e.localizedMessage))
        }
    }

    /**
     * The page number is ignored; the area's existing lastUpdate is passed back unchanged with an
     * empty list.
     */
    override suspend fun loadPage(area: BibleArea, page: Int): Either<ErrorResult, ListResult<BibleBook>> {
        // The book list comes whole in the first load.
        return Either.Right(ListResult(emptyList(), area.lastUpdate))
    }

    suspend fun loadChapterVerses(chapter: BibleChapter): Either<ErrorResult, ListResult<BibleVerse>> {
        // The resource is a format string: book order 1 and chapter 3 fill its two placeholders
        // with 1 and 3.
        val url = application.getString(R.string.bible_chapter_url, chapter.book.order, chapter.number)
        val json = application.loader.getCachedString(url, false)
            ?: return Either.Left(ErrorResult("Connection Error"))
        return try {
            val array = JSONArray(json)
            val verses = (0 until array.length()).map {
                val verse = array.getJSONObject(it)
                BibleVerse(verse.getInt("number"), verse.getString("text"))
            }
            // Verses carry no update time, so the date is null.
            Either.Right(ListResult(verses, null))
        } catch (e: Exception) {
            Either.Left(ErrorResult("Invalid data", e.localizedMessage))
        }
    }
}
