package com.vallenor.library.model

/**
 * A message of the church's inbox. Whether the user has read it is kept on the device.
 */
open class Alert(church: Church?) : RecentEntry(church!!) {
    var isRead: Boolean = false
}
