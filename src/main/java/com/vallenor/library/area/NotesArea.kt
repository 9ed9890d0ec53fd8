/*
 * Shows a church's note documents as a feed read through NotesRepository, from a URL built by
 * putting the church id into a string resource. Entries live in a NotesIndex, a list that also
 * keeps a lookup from each note's alternate URL to the note, so getNoteByUrl needs no scan.
 * Opening an item goes through a provider that builds a NoteDetailFragment, and empty arguments
 * mean a new note. saveNote stores the JSON on the note and passes it to the repository inside a
 * coroutine. The companion keeps a per-church email in the app settings and triggers an app data
 * save when that email changes.
 */
package com.vallenor.library.area

import android.content.SharedPreferences
import android.os.Bundle
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.fragment.notes.NoteDetailFragment
import com.vallenor.library.fragment.notes.NotesFragment
import com.vallenor.library.fragment.notes.NotesRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.Note
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.thub.AppDataRepository
import com.vallenor.library.util.IndexedList
import com.vallenor.library.util.StringUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.w3c.dom.Element

class NotesArea(church: Church, id: String) :
    AbstractFeedArea<Note, NotesFragment>(
        church,
        AREA_TYPE,
        id,
        LibApplication.getInstance().getString(R.string.default_church_notes_url, church.id)
    ), AbstractFeedArea.ItemDetailFragmentProvider<NoteDetailFragment> {

    /**
     * Unchecked cast of the NotesRepository object to the generic repository type the base class
     * expects.
     */
    override val repository: FeedRepository<AbstractBasicFeedArea<Note>, Note> =
        NotesRepository as FeedRepository<AbstractBasicFeedArea<Note>, Note>
    /**
     * Overriding entries with a NotesIndex keeps the URL lookup in step with every base-class
     * insert and removal.
     */
    override val entries: NotesIndex =
        NotesIndex()

    override fun hasFragment(): Boolean {
        return true;
    }

    /**
     * Each getFragment call on the returned provider builds a new detail fragment that shares the
     * same args bundle.
     */
    override fun getItemDetailFragmentProvider(args: Bundle?):
            AbstractArea.FragmentProviderArea<NoteDetailFragment> {
        return object : AbstractArea.FragmentProviderArea<NoteDetailFragment> {
            override fun getFragment(): NoteDetailFragment {
                val fragment: NoteDetailFragment = NoteDetailFragment()
                fragment.arguments = args
                if (args == null || args.isEmpty) {
                    // New note, remove ad hoc settings arguments (details mode, details pane)
                    fragment.resetAdHocSettings()
                }
                return fragment
            }
        }
    }

    /**
     * Every insert, remove, clear and prune path updates the list and indexByUrl together, so the
     * map holds only listed notes.
     */
    class NotesIndex : IndexedList<Note>() {
        private val indexByUrl: MutableMap<String, Note> = HashMap()

        private fun addToUrlIndex(note: Note) {
            // A note with a null alternate URL throws here, and a second note with the same URL
            // replaces the earlier mapping.
            this.indexByUrl.put(note.alternateURL!!, note)
        }

        /**
         * The list is updated first, and then each given element is entered into the URL map.
         */
        protected override fun insertAllNotExisting(elements: Collection<Note>) {
            super.insertAllNotExisting(elements)
            for (note in elements) {
                addToUrlIndex(note)
            }
        }

        override fun clear() {
            super.clear()
            indexByUrl.clear()
        }

        // Drops index entries whose notes are no longer in the list
        override fun pruneIndex() {
            super.pruneIndex()
            // Keeps only the map values that are still contained in this list, compared by the
            // notes' equality.
            indexByUrl.values.retainAll(this)
        }

        override fun insertNotExisting(element: Note) {
            super.insertNotExisting(element)
            addToUrlIndex(element)
        }

        fun getNoteByUrl(url: String): Note? {
            return indexByUrl[url]
        }

        override fun remove(element: Note): Boolean {
            // The URL key is dropped before the list removal, using the note passed in.
            indexByUrl.remove(element.alternateURL)
            return super.remove(element)
        }

        override fun removeAt(index: Int): Note {
            // The entry is read before removal so its alternate URL is known for the map.
            val entry = get(index)
            indexByUrl.remove(entry.alternateURL)
            return super.removeAt(index)
        }
    }

    fun getNoteByUrl(url: String): Note? {
        return entries.getNoteByUrl(url)
    }

    override fun getFragment(): NotesFragment? {
        return NotesFragment.newInstance(arguments)
    }

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
    }

    /**
     * Saves Note as a local transient cache and updates note in server asynchronously
     * @param note Note to save/update, null does nothing
     */
    fun saveNote(note: Note?, json: String) {
        // runBlocking returns only once its launched child finishes, so the caller waits for
        // NotesRepository.saveNote, and a null note returns before anything changes.
        runBlocking {
            if (note == null) return@runBlocking
            // The JSON is set on the note before the repository call, so the in-memory note
            // already holds it during the save.
            note.data = json;
            launch {
                NotesRepository.saveNote(this@NotesArea, note, json)
            }
        }
    }

    companion object {
        private const val DEBUG = false
        private val TAG: String = NotesArea::class.java.simpleName
        const val AREA_TYPE: String = "notedoc"

        /**
         * The default is the signed-in user's email, or an empty string when signed out, and a
         * stored per-church value overrides it; for example, church id "42" reads the key
         * "PREFS_SERMON_NOTES_EMAIL_42", and a null id gives "PREFS_SERMON_NOTES_EMAIL_null".
         */
        @JvmStatic
        fun getEmail(churchId: String?): String? {
            // An entry in settings, refer to church
            val app = LibApplication.getInstance();
            // Check if logged in, use logged in user
            var email = if (app.tHubUtils.isIdentified) app.tHubUtils.email else ""
            email = app.settings.getString(
                String.format("PREFS_SERMON_NOTES_EMAIL_%1\$s", churchId),
                email
            );
            return email;
        }

        /**
         * Update settings with existing or new email
         * @param edit Editor to update for
         * @param churchId Church to update for
         * @param email Value to store, null or blank to remove
         */
        @JvmStatic
        fun restoreEmail(
            edit: SharedPreferences.Editor, churchId: String?,
            email: String?
        ) {
            // A blank or null email removes the key, so getEmail falls back to the signed-in
            // default again.
            if (StringUtils.isNotBlank(email)) {
                edit.putString(String.format("PREFS_SERMON_NOTES_EMAIL_%1\$s", churchId), email)
            } else {
                edit.remove(String.format("PREFS_SERMON_NOTES_EMAIL_%1\$s", churchId))
            }
        }

        @JvmStatic
        fun setEmail(churchId: String?, email: String) {
            // The current effective email is read before writing so the change check below
            // compares against the old value.
            val currentEmail = getEmail(churchId)

            val app = LibApplication.getInstance();
            val editor = app.settings.edit()

            restoreEmail(editor, churchId, email)
            // SharedPreferences.apply updates the in-memory values at once and writes them to disk
            // in the background.
            editor.apply()
            // The app data save runs only when the new email differs from the previous effective
            // one, including a previous value that came from the signed-in default.
            if (email != currentEmail) AppDataRepository.saveAppDataAsync()
        }
    }
}
