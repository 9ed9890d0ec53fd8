// Stands in for the Giphy SDK's media model (com.giphy.sdk.core.models): only what the app reads.
package com.giphy.sdk.core.models

/** One GIF of a search. */
class Media(val id: String, val title: String?, val images: Images)

class Images(val original: Image?)

class Image(val gifUrl: String?, val width: Int, val height: Int)
