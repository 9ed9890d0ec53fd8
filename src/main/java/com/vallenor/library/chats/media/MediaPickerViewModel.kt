/*
 * Exposes the picker's media as LiveData of paged lists, built by loadMedia from the data source
 * factory.
 */
package com.vallenor.library.chats.media

import android.app.Application
import android.content.ContentResolver

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.vallenor.library.chats.mediapicker.LibraryItemDataModel

internal class MediaPickerViewModel(application: Application, val contentResolver: ContentResolver) : AndroidViewModel(application) {

    /**
     * Unset until loadMedia runs; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mediaList: LiveData<PagedList<LibraryItemDataModel>>

    /**
     * Each call replaces mediaList with a new LiveData, so observers must attach after the call.
     */
    fun loadMedia() {

        // Pages of 20 without placeholders, since the data source reports no total count.
        val config: PagedList.Config = PagedList.Config.Builder()
            .setPageSize(20)
            .setEnablePlaceholders(false)
            .build()

        val pagedListBuilder: LivePagedListBuilder<Int, LibraryItemDataModel> =
            LivePagedListBuilder(
                MediaPickerDataSourceFactory(
                    application = this.getApplication(),
                    contentResolver = this.contentResolver
                ), config
            )

        mediaList = pagedListBuilder.build()
    }
}
