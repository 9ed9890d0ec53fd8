package com.vallenor.library.model

/**
 * A photo album as the news feed lists it.
 */
open class PhotoAlbum(church: Church?) : RecentEntry(church!!)
