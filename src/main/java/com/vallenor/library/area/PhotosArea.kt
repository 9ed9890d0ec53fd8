package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.fragment.photos.PhotosAlbumFragment
import com.vallenor.library.fragment.photos.PhotosFragment
import com.vallenor.library.fragment.photos.PhotosRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.vallenor.library.model.PhotoAlbum
import com.vallenor.library.repository.FeedRepository

/** Area listing the photo albums of a church. */
class PhotosArea(church: Church, id: String): AbstractFeedArea<PhotoAlbumArea, PhotosFragment>(church, AREA_TYPE, id, LibApplication.getInstance().getString(R.string.default_church_photo_albums_url, church.id)), AbstractFeedArea.ItemDetailFragmentProvider<PhotosAlbumFragment> {

    companion object {
        private val TAG = PhotosArea::class.java.simpleName
        private const val DEBUG = false

        /** The type/displaytype for areas of this class. */
        const val AREA_TYPE = "photoalbum"

        /** Alias type for areas of this class. */
        private const val PHOTOALBUM_DETAIL_AREA_TYPE = "photoalbum-detail"

        /** Alias type for areas of this class. */
        private const val PHOTOALBUM_VIEWER_AREA_TYPE = "photoalbum-viewer"
    }

    /**
     * Areas declared as photoalbum-detail or photoalbum-viewer also map to this class.
     */
    override val areaTypeAlias: Array<String> = arrayOf(PHOTOALBUM_DETAIL_AREA_TYPE, PHOTOALBUM_VIEWER_AREA_TYPE)

    /**
     * The cast is unchecked. Erasure defers any item-type mismatch until the album items are used.
     */
    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<PhotoAlbumArea>, PhotoAlbumArea> = PhotosRepository as FeedRepository<AbstractBasicFeedArea<PhotoAlbumArea>, PhotoAlbumArea>

    override fun getFragment(): PhotosFragment? {
        return PhotosFragment.newInstance(arguments)
    }

    /**
     * The news feed lists an album as a [PhotoAlbum]: it opens as this area's album with its id
     * (a key album stands in until the albums are loaded and it is looked up).
     */
    override fun <I2 : Entry, T : LibAbstractActivity<LibApplication>> showEntry(activity: T, entry: I2?) {
        if (entry !is PhotoAlbum) return super.showEntry(activity, entry)
        super.showEntry(activity, if (isLoaded) getEntryById(entry.id) else PhotoAlbumArea(this, entry.id, entry.title ?: ""))
    }

    /**
     * The detail fragment is built from the caller's args, not from this area's arguments. Each
     * getFragment call returns a new fragment.
     */
    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<PhotosAlbumFragment> {
        return object: AbstractArea.FragmentProviderArea<PhotosAlbumFragment> {
                override fun getFragment(): PhotosAlbumFragment {
                    return PhotosAlbumFragment.newInstance(args)
                }
            }
    }
}
