package com.vallenor.library.model

/**
 * A picture post of the church's social account.
 */
open class InstagramPost(church: Church?) : RecentEntry(church!!)
