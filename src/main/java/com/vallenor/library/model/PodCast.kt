package com.vallenor.library.model

/**
 * A sermon or podcast episode.
 */
open class PodCast(church: Church?) : RecentEntry(church!!)
