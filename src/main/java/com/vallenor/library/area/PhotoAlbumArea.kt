/*
 * Represents one photo album as a feed area of photos, and also as an Entry and ClickTarget so it
 * can be listed and clicked inside its parent PhotosArea. Its feed URL comes from the church id
 * and the album id. The arguments bundle adds the album id, and getFragment passes that bundle to
 * a new PhotosAlbumFragment. The base class receives the parent area's type, while areaType
 * reports AREA_TYPE.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.fragment.photos.PhotosAlbumFragment
import com.vallenor.library.fragment.photos.PhotosAlbumRepository
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.Entry
import com.vallenor.library.model.Photo
import com.vallenor.library.repository.FeedRepository
import java.util.Date

/** A single photo album belonging to a [PhotosArea]. */
class PhotoAlbumArea(photosArea: PhotosArea, id: String, title: String): AbstractFeedArea<Photo, PhotosAlbumFragment>(photosArea.church, photosArea.type, id, LibApplication.getInstance().getString(R.string.default_church_photo_album_url, photosArea.church.id, id)), Entry, ClickTarget {

    companion object {
        private val TAG = PhotoAlbumArea::class.java.simpleName
        private const val DEBUG = false

        /** The type for areas of this class. */
        const val AREA_TYPE = "photoalbumitem"
    }

    /**
     * This overrides the parent photos area's type that the constructor passes to the base class.
     */
    override val areaType: String
        get() = AREA_TYPE

    /**
     * The album's own id, so the area id and the entry id put into arguments are the same value.
     */
    override val areaId: String?
        get() = id

    override var summary: String? = null

    override var imageURL: String? = null

    override fun hasImageURL(): Boolean {
        return true
    }

    override val videoURL: String?
        get() = null

    override fun hasVideoURL() = false

    override var date: Date? = null

    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<Photo>, Photo> = PhotosAlbumRepository as FeedRepository<AbstractBasicFeedArea<Photo>, Photo>

    init {
        // The title is set on the base area once it is constructed; statLogParameters later reads
        // it with !!.
        super.title = title
    }

    override val arguments: Bundle
        get() {
        // The base bundle is extended with both ids before it is returned.
        val bundle = super.arguments
        bundle.putString(LibApplication.XTRA_AREA_ID, areaId)
        bundle.putString(LibApplication.XTRA_ENTRY_ID, id)
        return bundle
    }

    override fun hasFragment(): Boolean {
        return true
    }

    override fun getFragment(): PhotosAlbumFragment? {
        return PhotosAlbumFragment.newInstance(arguments)
    }

    // ClickTarget methods
    override val gotoUrl: String?
        get() = null

    /**
     * A click targets an area whose id is this album id; gotoUrl stays null.
     */
    override val gotoItemId: String
        get() = id

    override val gotoItemType: ClickTarget.GOTOITEMTYPE
        get() = ClickTarget.GOTOITEMTYPE.Area

    override val statLogParameters: Map<String, String>
        get() {
            val params = HashMap<String, String>()
            params["id"] = this@PhotoAlbumArea.id
            // The !! throws if the title has been set to null after construction.
            params["title"] = this@PhotoAlbumArea.title!!
            return params
        }
}
