/*
 * Loads a JSON feed of notes for an area and turns it into Note objects, attaching any text the
 * user saved for each one. loadInitial fetches the feed string through the application's loader
 * and sets firstSecondOfTomorrow. It then calls decodeItem for each entry, and decodeItem reads
 * that field to drop items dated tomorrow or later. Saved text found in shared preferences is
 * moved into the saved-note table, keyed by the note's alternateURL; otherwise text already in
 * that table is used. saveNote writes to the same table and, like a migration in loadInitial, then
 * calls AppDataRepository.saveAppDataAsync.
 */
package com.vallenor.library.fragment.notes

import arrow.core.Either

import com.vallenor.library.LibApplication
import com.vallenor.library.area.NotesArea
import com.vallenor.library.fragment.notes.db.SavedNote
import com.vallenor.library.model.Note
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import com.vallenor.library.thub.AppDataRepository
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.ISO8601DateParser
import com.vallenor.library.util.StringUtils

import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

object NotesRepository: FeedRepository<NotesArea, Note> {
    private val DEBUG = false
    private val TAG = NotesRepository::class.java.simpleName
    private val application get() = LibApplication.getInstance()
    /**
     * Reset by loadInitial on every fetch before any decodeItem call, so decodeItem must only run
     * after it is set.
     */
    private var firstSecondOfTomorrow: Long = 0

    /**
     * Returns null when pubDate is missing, unparsable or not before the cutoff. id and title use
     * getString, which throws when they are absent; the exception reaches loadInitial's catch and
     * fails the whole load. The optString fields become an empty string when absent.
     */
    private fun decodeItem(area: NotesArea, itemObj: JSONObject): Note? {
        val item = Note(area.church)

        var publishedDate: Date? = null
        if (itemObj.has("pubDate")) {
            try {
                publishedDate = ISO8601DateParser.parse(itemObj.getString("pubDate"))
            } catch (_: Exception) {
            }
        }
        // The comparison is strict, so a date whose value equals firstSecondOfTomorrow is skipped
        // along with later ones.
        if (publishedDate != null && DateUtils.getDatePartInSeconds(publishedDate) < firstSecondOfTomorrow) {
            item.date = publishedDate
            item.id = itemObj.getString("id")
            item.title = itemObj.getString("title")
            item.subtitle = itemObj.optString("subtitle")
            item.author = itemObj.optString("author")
            item.alternateURL = itemObj.optString("htmlUrl")
            item.imageURL = itemObj.optString("imageUrl")

            // A bad updated value only leaves item.updated unset; the note is still kept.
            if (itemObj.has("updated")) {
                try {
                    item.updated = ISO8601DateParser.parse(itemObj.optString("updated"))
                } catch (_: Exception) {
                }
            }

            item.areaId = area.id
            return item
        } else {
            return null
        }
    }
    
    /**
     * There are three outcomes. Right with the decoded notes on a first load or when the feed's
     * updated date differs from lastUpdated. Right with a null list and count 0 when it is
     * unchanged. Left when there is no response or any exception is thrown while parsing or
     * accessing the database.
     */
    override suspend fun loadInitial(
        area: NotesArea,
        lastUpdated: Date?
    ): Either<ErrorResult, ListResult<Note>> {
        val loader = application.loader
        val feedURL = area.feedURL
        try {
            // A reload (there is a lastUpdated) asks the server first; the first load may use the
            // cached copy.
            val responseString = loader.getCachedString(feedURL, lastUpdated != null)
            if (responseString != null) {
                val itemsObj = JSONObject(responseString)
                val updated = ISO8601DateParser.parse(itemsObj.getString("updated"))
                // Recomputed from the current time on each load, so the cutoff moves forward as
                // days pass.
                firstSecondOfTomorrow = DateUtils.getNextDayPartInSeconds(Date())

                if (lastUpdated == null || lastUpdated != updated) {
                    val items = mutableListOf<Note>()

                    val itemsArray = itemsObj.getJSONArray("items")
                    val count = itemsArray.length()
                    for (i in 0 until count) {
                        val item = decodeItem(area, itemsArray.getJSONObject(i))
                        if (item != null) {
                            items.add(item)
                        }
                    }

                    // saved notes: migration of data from shared preferences to room database if needed
                    val savedNotesDao = application.database.savedNoteDao()
                    val settings = application.settings
                    val settingsEditor = settings.edit()
                    val savedNotes = mutableListOf<SavedNote>()
                    for (note in items) {
                        // One key per note id; for id "42" the key is
                        // "PREFS_SERMON_NOTES_DATA_42".
                        val prefsKey = "PREFS_SERMON_NOTES_DATA_%1\$s".format(note.id)
                        val prefsData = settings.getString(prefsKey, "")
                        if (StringUtils.isNotBlank(prefsData)) {
                            // migration case
                            savedNotes.add(SavedNote(note.alternateURL!!, prefsData!!))
                            // The removal is only staged here. apply runs after insertAll, so if
                            // the insert throws, the preferences keep the data.
                            settingsEditor.remove(prefsKey)
                            note.data = prefsData
                        } else {
                            // keep migrated data if possible
                            savedNotesDao.loadById(note.alternateURL)
                                ?.let { savedNote ->
                                    note.data = savedNote.note
                                }
                        }
                    }

                    // Nothing is written or synced when no note needed migrating.
                    if (savedNotes.isNotEmpty()) {
                        savedNotesDao.insertAll(*savedNotes.toTypedArray())
                        settingsEditor.apply()
                        AppDataRepository.saveAppDataAsync()
                    }

                    return Either.Right(ListResult(items, updated, items.size))
                } else {
                    return Either.Right(ListResult<Note>(null, updated, 0))
                }
                
            } else {
                return Either.Left(
                    ErrorResult("Error retrieving Notes", "No response from server.")
                )
            }
        } catch (e: Exception) {
            return Either.Left(
                ErrorResult("Error retrieving Notes", e.localizedMessage)
            )
        }
    }

    /**
     * Keeps the user's note for the document on the device, then sends the app data.
     */
    suspend fun saveNote(area: NotesArea, note: Note, json: String) {
        withContext(Dispatchers.IO) {
            application.database.savedNoteDao().insertAll(SavedNote(note.alternateURL!!, json))
        }
        AppDataRepository.saveAppDataAsync()
    }

    /**
     * Always fails, because this feed is loaded in one piece.
     */
    override suspend fun loadPage(area: NotesArea, page: Int): Either<ErrorResult, ListResult<Note>> {
        return Either.Left(ErrorResult("Not supported", "This content type does not support pagination."))
    }
}
