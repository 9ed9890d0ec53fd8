package com.vallenor.library.model

/**
 * A sermon or podcast episode.
 */
open class PodCast(church: Church?) : RecentEntry(church!!) {
    var author: String? = null
    /** The id and title of the sermon series the episode belongs to, if any. */
    var seriesId: String? = null
    var seriesTitle: String? = null
}
