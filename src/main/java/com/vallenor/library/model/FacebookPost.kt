package com.vallenor.library.model

/**
 * A post of the church's community page.
 */
open class FacebookPost(church: Church?) : RecentEntry(church!!)
