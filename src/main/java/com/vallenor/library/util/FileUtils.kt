package com.vallenor.library.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.File
import java.util.Locale

object FileUtils {
    // Get the MIME type of a File
    fun File.getMimeType(fallback: String = "image/jpeg"): String {
        // The extension is lowercased before the lookup. If there is no extension or the type is
        // unknown, fallback is returned.
        return MimeTypeMap.getFileExtensionFromUrl(toString())
            ?.run { MimeTypeMap.getSingleton().getMimeTypeFromExtension(lowercase(Locale.getDefault())) }
            ?: fallback;
    }

    /**
     * Returns null when the query gives no cursor, no row or no path. Otherwise only the DATA
     * column of the first row is read. The cursor is closed however the read ends.
     */
    fun getPath(context: Context, uri: Uri): String? {
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = context.contentResolver.query(uri, projection, null, null, null) ?: return null
        cursor.use {
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            return if (cursor.moveToFirst()) cursor.getString(columnIndex) else null
        }
    }
}
