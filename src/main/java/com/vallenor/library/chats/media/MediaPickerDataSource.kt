/*
 * Pages the device's JPEG, GIF and MP4 media, newest first, into picker cells for a Paging
 * PositionalDataSource. loadInitial and loadRange both call getMedia, which queries the external
 * files table for one row more than the page size. getMedia turns each kept row into a cell with a
 * thumbnail, and puts a camera cell first on the first page when the device has a camera. Two
 * fields of each instance carry state from one call to the next: hasMoreContent, set by each load,
 * decides whether loadRange queries at all, and nextOffset, advanced by every row read, is where
 * the next range begins. loadInitial runs first and sets both.
 */
package com.vallenor.library.chats.media

import android.app.Application
import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.util.Size

import androidx.paging.PositionalDataSource

import com.vallenor.library.chats.mediapicker.LibraryItemDataModel
import com.vallenor.library.chats.mediapicker.MediaCellType
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.FileUtils

internal class MediaPickerDataSource(
    private val application: Application,
    private val contentResolver: ContentResolver
) : PositionalDataSource<LibraryItemDataModel>() {

    companion object {

        private val TAG = MediaPickerDataSource::class.java.simpleName
        private const val DEBUG = false

        /**
         * Width and height in pixels, used both for the platform thumbnail request and for
         * cropping decoded bitmaps.
         */
        private const val THUMBSIZE = 400

        /**
         * All media kinds share this external files table; SELECTION narrows it to the allowed
         * types.
         */
        private val URI = MediaStore.Files.getContentUri("external")
        private val PROJECTION = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.DURATION,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.MIME_TYPE
        )
        /**
         * Five placeholders, filled in order by SELECTION_ARGS: images that are JPEG or GIF, or
         * videos that are MP4.
         */
        private const val SELECTION =
            "(${MediaStore.Files.FileColumns.MEDIA_TYPE} = ? AND (${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} = ?)) OR (${MediaStore.Files.FileColumns.MEDIA_TYPE} = ? AND ${MediaStore.Files.FileColumns.MIME_TYPE} = ?)"
        /**
         * The order must match the placeholders in SELECTION. The MIME constants are const, so
         * they are inlined here even though they are declared below.
         */
        private val SELECTION_ARGS = arrayOf(
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
            MIME_IMAGE_JPEG,
            MIME_IMAGE_GIF,
            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString(),
            MIME_VIDEO_MP4
        )

        private const val MIME_IMAGE_JPEG = "image/jpeg"
        private const val MIME_IMAGE_GIF = "image/gif"
        private const val MIME_VIDEO_MP4 = "video/mp4"
    }

    /**
     * Each instance keeps its own, so a load of an invalidated one cannot change it. The last load
     * decides whether loadRange queries at all.
     */
    private var hasMoreContent: Boolean = false

    /** The cursor row the next range starts at (positions count the camera cell, not dropped rows). */
    private var nextOffset: Int = 0

    /**
     * Returns the cells for one page and whether rows remain past it, and sets nextOffset as it
     * goes. It reads at most limit cursor rows starting at offset, but may return fewer cells
     * (rows with another MIME type or no thumbnail are dropped) or one more (the camera cell).
     * Without library access it returns only the camera cell, if any, and false.
     */
    @Throws(Exception::class)
    private fun getMedia(limit: Int, offset: Int): Pair<List<LibraryItemDataModel>, Boolean> {
        if (MediaPickerDataSource.DEBUG) {
            Log.v(MediaPickerDataSource.TAG, "getMedia(limit: $limit, offset: $offset)")
        }
        // Cells in display order: the camera cell, if any, first, then kept rows newest first.
        val data = mutableListOf<LibraryItemDataModel>()
        var moreContent = false

        // get camera cell if needed
        if (offset == 0 && DeviceUtil.checkCameraHardware(this.application)) {
            if (MediaPickerDataSource.DEBUG) {
                Log.v(MediaPickerDataSource.TAG, "Adding CAMERA cell.")
            }
            // A cell with id 0 and no uri or thumbnail. It is added only when offset is 0, so
            // later pages never repeat it, and it takes no cursor row, so offsets stay counted in
            // rows.
            data.add(
                LibraryItemDataModel(
                    MediaCellType.CAMERA,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    0L,
                    0.0,
                    0.0
                )
            )
        }

        if (DeviceUtil.hasPhotoLibraryAccess(this.application)) { // check for authorization
            if (MediaPickerDataSource.DEBUG) {
                Log.v(
                    MediaPickerDataSource.TAG,
                    "${if (DeviceUtil.hasFullPhotoLibraryAccess(this.application)) "Full" else "Limited"} library access."
                )
            }

            // On Q and later the limit, offset, sort and selection go in a Bundle of query
            // arguments; older releases take limit and offset inside the sort-order string.
            val cursor: Cursor? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (MediaPickerDataSource.DEBUG) {
                    Log.v(MediaPickerDataSource.TAG, "Using new query()")
                }
                val queryArgs: Bundle = Bundle()
                // one extra row tells whether more content follows
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, limit + 1)
                queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
                queryArgs.putStringArray(
                    ContentResolver.QUERY_ARG_SORT_COLUMNS,
                    arrayOf(MediaStore.Files.FileColumns.DATE_ADDED)
                )
                queryArgs.putInt(
                    ContentResolver.QUERY_ARG_SORT_DIRECTION,
                    ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
                )
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, SELECTION)
                queryArgs.putStringArray(
                    ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                    SELECTION_ARGS
                )

                contentResolver.query(MediaPickerDataSource.URI, MediaPickerDataSource.PROJECTION, queryArgs, null)
            } else {
                if (MediaPickerDataSource.DEBUG) {
                    Log.v(MediaPickerDataSource.TAG, "Using old query()")
                }
                // LIMIT and OFFSET ride in the sort-order clause; limit + 1 again fetches the
                // extra row that shows whether more content follows.
                val orderBy: String =
                    "${MediaStore.Files.FileColumns.DATE_ADDED} DESC LIMIT ${limit + 1} OFFSET $offset"
                contentResolver.query(
                    MediaPickerDataSource.URI,
                    MediaPickerDataSource.PROJECTION,
                    MediaPickerDataSource.SELECTION,
                    MediaPickerDataSource.SELECTION_ARGS,
                    orderBy
                )
            }

            // A null cursor leaves data with just the camera cell, if any, and moreContent false.
            // use closes the cursor even if reading throws.
            cursor?.use {
                val colId = it.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
                val colName = it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
                val colDuration = it.getColumnIndex(MediaStore.Files.FileColumns.DURATION)
                val colFileSize = it.getColumnIndex(MediaStore.Files.FileColumns.SIZE)
                val colMimeType = it.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)

                // Because limit + 1 rows were asked for, a count above limit means rows lie beyond
                // this page. Example: limit 20 and 21 rows returned gives true; 20 or fewer gives
                // false.
                moreContent = cursor.count > limit

                var itemsAddedCount: Int = 0
                // The loop stops after limit rows, so the extra row is never read or shown.
                while (itemsAddedCount < limit && it.moveToNext()) {
                    itemsAddedCount += 1
                    // nextOffset counts every row read, kept or dropped, so the next range resumes
                    // right after this one. Example: offset 20, limit 20 and all 20 rows read
                    // gives 40, even if five of them were dropped.
                    nextOffset = offset + itemsAddedCount

                    val id = it.getLong(colId)
                    // Null columns become null fields rather than 0.
                    val duration = if (cursor.isNull(colDuration)) null else it.getLong(colDuration)
                    val fileSize = if (cursor.isNull(colFileSize)) null else it.getLong(colFileSize)
                    val mime = if (cursor.isNull(colMimeType)) null else it.getString(colMimeType)

                    // only allow jpeg, gif and mp4
                    if (mime != null &&
                        (mime == MediaPickerDataSource.MIME_IMAGE_JPEG
                                || mime == MediaPickerDataSource.MIME_IMAGE_GIF
                                || mime == MediaPickerDataSource.MIME_VIDEO_MP4)
                    ) {

                        // Content uri of this row under the same files table, used to get the
                        // thumbnail and stored in the cell.
                        val uri = ContentUris.withAppendedId(MediaPickerDataSource.URI, id)

                        var thumbnail: Bitmap?
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                thumbnail = contentResolver.loadThumbnail(
                                    uri,
                                    Size(
                                        MediaPickerDataSource.THUMBSIZE,
                                        MediaPickerDataSource.THUMBSIZE
                                    ),
                                    null
                                )
                            } else {
                                // The decoded image or video frame is scaled and centre-cropped to
                                // a THUMBSIZE square. A null path for a video throws at the !! and
                                // falls through to the fallback below.
                                thumbnail = ThumbnailUtils.extractThumbnail(
                                    // a video is no image to decode: its frame is taken
                                    if (mime == MediaPickerDataSource.MIME_VIDEO_MP4) ThumbnailUtils.createVideoThumbnail(
                                        FileUtils.getPath(application, uri)!!, MediaStore.Images.Thumbnails.MINI_KIND
                                    ) else BitmapFactory.decodeFile(
                                        FileUtils.getPath(
                                            application,
                                            uri
                                        )
                                    ), MediaPickerDataSource.THUMBSIZE,
                                    MediaPickerDataSource.THUMBSIZE
                                )
                            }
                        } catch (ex: Exception) {
                            // error getting thumbnail
                            try {
                                // Fallback for any failure above: the file is decoded as an image,
                                // whatever its type. If that also throws, the row gets no
                                // thumbnail.
                                thumbnail = ThumbnailUtils.extractThumbnail(
                                    BitmapFactory.decodeFile(
                                        FileUtils.getPath(
                                            application,
                                            uri
                                        )
                                    ), MediaPickerDataSource.THUMBSIZE,
                                    MediaPickerDataSource.THUMBSIZE
                                )
                            } catch (ex: Exception) {
                                // nope, it's just a lost cause :(
                                thumbnail = null
                            }
                        }

                        // A row without a thumbnail is dropped, though it has already advanced
                        // nextOffset.
                        if (thumbnail != null) {

                            // Maps each allowed MIME type to its cell kind.
                            val type: MediaCellType = when (mime) {
                                MediaPickerDataSource.MIME_IMAGE_JPEG,
                                MediaPickerDataSource.MIME_IMAGE_GIF -> MediaCellType.IMAGE

                                MediaPickerDataSource.MIME_VIDEO_MP4 -> MediaCellType.VIDEO

                                else -> MediaCellType.UNKNOWN
                            }

                            // add media cell
                            data.add(
                                LibraryItemDataModel(
                                    type,
                                    id,
                                    uri,
                                    null,
                                    thumbnail,
                                    duration,
                                    fileSize,
                                    null,
                                    null
                                )
                            )

                        } else if (MediaPickerDataSource.DEBUG) {
                            Log.e(
                                MediaPickerDataSource.TAG,
                                "Error generating thumbnail."
                            )
                        }
                    } else if (MediaPickerDataSource.DEBUG) {
                        Log.e(
                            MediaPickerDataSource.TAG,
                            "Unsupported mime type, must be jpeg, gif or mp4"
                        )
                    }
                }
            }
        } else if (MediaPickerDataSource.DEBUG) {
            Log.e(MediaPickerDataSource.TAG, "media library access NOT granted.")
        }

        if (MediaPickerDataSource.DEBUG) {
            Log.v(MediaPickerDataSource.TAG, "${data.size} items")
        }
        return Pair(data, moreContent)
    }

    /**
     * Starts a fresh data source: getMedia sets nextOffset for the first loadRange, and the result
     * sets hasMoreContent.
     */
    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<LibraryItemDataModel>
    ) {
        if (MediaPickerDataSource.DEBUG) {
            Log.v(
                MediaPickerDataSource.TAG,
                "loadInitial(startPosition: ${params.requestedStartPosition}, loadSize: ${params.requestedLoadSize}, pageSize: ${params.pageSize})"
            )
        }

        // The media is loaded from the top, whatever requestedStartPosition was, as positions
        // (with the camera cell, without the dropped rows) are no row offsets.
        val result =
            getMedia(
                limit = params.requestedLoadSize,
                offset = 0
            )

        // Set before any loadRange; left false, loadRange would return nothing without querying.
        hasMoreContent = result.second

        // So the position reported is 0. With placeholders off, no total count is passed.
        callback.onResult(result.first, 0)
    }

    /**
     * Ignores params.startPosition and continues from nextOffset, since cell positions and cursor
     * rows differ. Example: a first page that read 60 rows leaves nextOffset at 60, so this
     * queries from offset 60 with a limit of loadSize + 1.
     */
    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<LibraryItemDataModel>) {
        if (MediaPickerDataSource.DEBUG) {
            Log.v(MediaPickerDataSource.TAG, "loadRange(startPosition: ${params.startPosition}, loadSize: ${params.loadSize})")
        }

        // Once a load has found no rows beyond its page, every later range is empty and no query
        // is made.
        val result = if (!hasMoreContent) {
            Pair(listOf<LibraryItemDataModel>(), false)
        } else {
            getMedia(
                limit = params.loadSize,
                offset = nextOffset
            )
        }

        hasMoreContent = result.second

        callback.onResult(result.first)
    }
}
