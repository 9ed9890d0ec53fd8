package com.vallenor.library.model

/**
 * A post of the church's blog.
 */
open class BlogEntry(church: Church?) : RecentEntry(church!!)
