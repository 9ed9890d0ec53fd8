/*
 * Describes one media picker cell: its kind, source uri or GIPHY url, thumbnail, duration, size
 * and dimensions.
 */
package com.vallenor.library.chats.mediapicker

import android.graphics.Bitmap
import android.net.Uri

data class LibraryItemDataModel(val mediaType: MediaCellType, val mediaId: Long, val imageUri: Uri?, val giphyUrl: String?, val thumbnail: Bitmap?, val duration: Long?, val size: Long?, val giphyWidth: Double?, val giphyHeight: Double?)
