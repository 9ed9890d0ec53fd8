/*
 * Holds a media item's width and height as optional doubles, null when absent.
 */
package com.vallenor.library.chats

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatMediaMetaDTO(
    @Json(name = "width") val width: Double? = null,
    @Json(name = "height") val height: Double? = null,
)
