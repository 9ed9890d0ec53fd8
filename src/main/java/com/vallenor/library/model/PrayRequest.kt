package com.vallenor.library.model

/**
 * A prayer request of the prayer wall.
 */
open class PrayRequest(church: Church?) : RecentEntry(church!!) {
    /** The id of the post on the prayer wall. */
    var gotoItemId: String? = null
    /** Whether the user has already committed to pray for it. */
    var alreadyCommited = false
    var prayCount = 0
    var author: String? = null
    var commentCount = 0
    val comments: MutableList<PrayComment> = ArrayList()

    fun addComment(comment: PrayComment) {
        comments.add(comment)
    }
}
