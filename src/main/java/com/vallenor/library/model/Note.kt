package com.vallenor.library.model

/**
 * A sermon notes document.
 */
open class Note(church: Church?) : RecentEntry(church!!) {
    var subtitle: String? = null
    var author: String? = null
    /** The user's own note for the document, as JSON; null when there is none. */
    var data: String? = null
}
