package com.vallenor.library.model

import com.vallenor.library.area.AbstractArea

/**
 * A post of the church's blog.
 */
open class BlogEntry(church: Church?) : RecentEntry(church!!) {
    private val church: Church? = church

    var author: String? = null

    /** The post's web page. */
    val gotoUrl: String?
        get() = alternateURL

    /** Whether the post's area opens pages in the external browser. */
    val isUseExternalBrowser: Boolean
        get() = church?.getAreaById<AbstractArea>(areaId)?.isUseExternalBrowser ?: false
}
