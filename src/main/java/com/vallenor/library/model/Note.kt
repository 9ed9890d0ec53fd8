package com.vallenor.library.model

/**
 * A sermon notes document.
 */
open class Note(church: Church?) : RecentEntry(church!!)
