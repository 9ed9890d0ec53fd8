package com.vallenor.library.model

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
}
