package com.vallenor.library.model

/**
 * A message of the church's inbox.
 */
open class Alert(church: Church?) : RecentEntry(church!!)
