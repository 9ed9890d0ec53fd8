package com.vallenor.library.model

import android.os.Bundle
import com.vallenor.library.util.IdentifiedItem
import java.util.Date

/**
 * An item of a feed area: a news entry, an event, a photo album...
 */
interface Entry : IdentifiedItem {
    /** Arguments for the fragment that shows this entry. */
    val arguments: Bundle?
    val areaType: String?
    val areaId: String?
    var summary: String?
    var imageURL: String?
    fun hasImageURL(): Boolean
    val videoURL: String?
    fun hasVideoURL(): Boolean
    var date: Date?
    val statLogParameters: Map<String, String>
}
