/*
 * Hands Paging a new MediaPickerDataSource on each create call, so every source starts with fresh
 * offset and more-content state.
 */
package com.vallenor.library.chats.media

import android.app.Application
import android.content.ContentResolver

import androidx.paging.DataSource

import com.vallenor.library.chats.mediapicker.LibraryItemDataModel

class MediaPickerDataSourceFactory(
    private val application: Application,
    private val contentResolver: ContentResolver
) : DataSource.Factory<Int, LibraryItemDataModel>() {

    /**
     * The application and resolver are shared by every source made here.
     */
    override fun create(): DataSource<Int, LibraryItemDataModel> {
        return MediaPickerDataSource(
            application = this.application,
            contentResolver = this.contentResolver
        )
    }
}
