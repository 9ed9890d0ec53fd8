package com.vallenor.library.model

/**
 * A video of the church's feeds.
 */
open class Video(church: Church?) : RecentEntry(church!!) {
    var author: String? = null
}
