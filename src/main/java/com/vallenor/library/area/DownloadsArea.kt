/*
 * Opens downloaded content in DownloadsFragment, and its companion decides where podcasts and
 * sermon notes are stored: the "podcasts" and "sermonNotes" folders under the public Downloads
 * directory. Names come from the sanitized title and id, followed by the audio URL's extension for
 * podcasts or ".txt" for notes. The single-file getters create the folder when it is missing but
 * never the file itself. getLocalFiles lists both folders together.
 */
package com.vallenor.library.area

import android.net.Uri
import android.os.Environment
import com.vallenor.library.downloadManager.DownloadsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Note
import com.vallenor.library.model.PodCast
import com.vallenor.library.util.Utils
import java.io.File
import org.w3c.dom.Element

class DownloadsArea(church: Church?, key: String?) : AbstractArea(church!!, AREA_TYPE, key!!), AbstractArea.FragmentProviderArea<DownloadsFragment> {

    override fun getFragment(): DownloadsFragment? {
        return DownloadsFragment.newInstance(arguments)
    }

    override fun initFromXML(e: Element) {
        super.initFromXML(e)

        // A default title is used only when the XML supplied neither a title nor a long title.
        if ((title == null) && (longTitle == null)) {
            title = "Downloads"
        }
    }

    companion object {
        private val TAG: String = DownloadsArea::class.java.simpleName
        private const val DEBUG = false

        const val AREA_TYPE = "downloads"


        private const val SERMON_LOCAL_DIR = "podcasts"
        private fun getSermonLocalFilename(sermon: PodCast): String {
            val extension: String?

            val nameParts = (Uri.parse(sermon.audioURL!!).lastPathSegment ?: "").split(Regex("\\."))
            extension = if (nameParts.size > 1) {
                "." + nameParts[nameParts.size - 1]
            } else {
                ""
            }

            // Only title and id are sanitized. The extension is appended afterwards, so
            // Utils.sanitizeFilename never alters it.
            return Utils.sanitizeFilename(sermon.title + "_" + sermon.id) + extension
        }

        private fun getSermonNoteLocalFilename(sermon: Note): String {
            // Notes always get ".txt", whatever format they came from.
            return Utils.sanitizeFilename(sermon.title + "_" + sermon.id) + ".txt"
        }

        fun getSermonLocalFile(sermon: PodCast?): File? {
            // A null podcast gives null, and no folder is created.
            var localFile: File? = null
            if (sermon != null) {
                val localDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), SERMON_LOCAL_DIR)
                // Creates the folder and any missing parents on first use; only a path is
                // returned, and no file is created.
                if (!localDir.exists()) {
                    localDir.mkdirs()
                }
                val sermonFilename = getSermonLocalFilename(sermon)
                localFile = File(localDir, sermonFilename)

            }
            return localFile
        }

        private const val SERMON_NOTES_LOCAL_DIR = "sermonNotes"

        /** The downloaded podcasts and sermon notes, by name; files still downloading are left out. */
        @JvmStatic
        fun getLocalFiles(): List<File> {
            val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            // listFiles returns null for a missing or unreadable folder, which counts as empty.
            // Non-files and names ending in ".part" are then dropped, and the two folders' files
            // are merged and sorted by name.
            return listOf(SERMON_LOCAL_DIR, SERMON_NOTES_LOCAL_DIR)
                .flatMap { File(downloads, it).listFiles()?.toList() ?: emptyList() }
                .filter { it.isFile && !it.name.endsWith(".part") }
                .sortedBy { it.name }
        }

        fun getSermonNoteLocalFullPath(note: Note): String {
            // A path relative to the Downloads directory, built from the same folder and name as
            // getSermonNotesLocalFile, e.g. "sermonNotes/<title>_<id>.txt".
            return "sermonNotes/${getSermonNoteLocalFilename(note)}"
        }

        @JvmStatic
        fun getSermonNotesLocalFile(note: Note?, url: String?): File? {
            var localFile: File? = null
            // A null note gives null without creating the folder.
            if (note != null) {
                val localDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), SERMON_NOTES_LOCAL_DIR)
                if (!localDir.exists()) {
                    localDir.mkdirs()
                }
                val sermonFilename = getSermonNoteLocalFilename(note)
                localFile = File(localDir, sermonFilename)

            }
            return localFile
        }

    }
}
