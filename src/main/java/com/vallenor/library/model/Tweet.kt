package com.vallenor.library.model

/**
 * A short post of the church's updates account.
 */
open class Tweet(church: Church?) : RecentEntry(church!!)
