/*
 * Holds one chat media item read from JSON. Every field is nullable and defaults to null, so a
 * missing key stays null.
 */
package com.vallenor.library.chats

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatMediaDTO(
    @Json(name = "source") val source: String? = null,
    @Json(name = "url") val url: String? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "thumbnail") val thumbnail: ChatMediaThumbnailDTO? = null,
    @Json(name = "meta") val meta: ChatMediaMetaDTO? = null,
)
