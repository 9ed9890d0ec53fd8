/*
 * Represents one photo of an album, keyed by the album's area id and its position in it. Its id
 * joins the two, so area "a1" at index 3 gives "a1/3". The arguments bundle carries the church,
 * area and entry ids plus the index, so the viewer opens at this photo.
 */
package com.vallenor.library.model

import android.os.Bundle
import com.vallenor.library.LibApplication
import java.util.Date

/**
 * A photo of an album: its place in the album, its image and its thumbnail.
 */
class Photo(church: Church, override val areaId: String, val index: Int) : Entry {
    private val churchId: String = church.id

    override val id: String = "$areaId/$index"
    override val areaType: String? = null
    override var summary: String? = null
    override var imageURL: String? = null
    var thumbnailURL: String? = null
    override var date: Date? = null
    override val videoURL: String? = null

    /**
     * Null, empty and whitespace-only URLs all count as no image.
     */
    override fun hasImageURL(): Boolean = !imageURL.isNullOrBlank()

    override fun hasVideoURL(): Boolean = false

    /** Opens the album's viewer at this photo. */
    override val arguments: Bundle
        get() {
            val args = Bundle()
            args.putString(LibApplication.XTRA_CHURCH_ID, churchId)
            args.putString(LibApplication.XTRA_AREA_ID, areaId)
            args.putString(LibApplication.XTRA_ENTRY_ID, id)
            // The position goes under its own key next to the joined id, so the viewer gets it
            // without parsing the id.
            args.putInt("com.vallenor.XTRA_ENTRY_INDEX", index)
            return args
        }

    override val statLogParameters: Map<String, String>
        get() = mapOf("id" to id)
}
