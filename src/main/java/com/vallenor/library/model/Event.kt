package com.vallenor.library.model

import com.google.android.gms.maps.model.LatLng
import java.util.Date

/**
 * A church event read from the events or news feed.
 */
open class Event(church: Church?) : RecentEntry(church!!) {
    var start: Date? = null
    var end: Date? = null
    var displayDate: String? = null
    var isAllDay = false
    var isMultiDay = false
    var isHomeLocation = false
    var registrationUrl: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var address: String? = null
    private var storedLatLng: LatLng? = null

    /** The position set on the event, else the one of latitude/longitude; null when unknown. */
    var latLng: LatLng?
        get() = storedLatLng ?: latitude?.toDoubleOrNull()?.let { lat ->
            longitude?.toDoubleOrNull()?.let { lng -> LatLng(lat, lng) }
        }
        set(value) {
            storedLatLng = value
        }
}
