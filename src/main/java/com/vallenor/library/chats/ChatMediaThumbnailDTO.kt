/*
 * Holds a thumbnail's url, type and size metadata, with every field nullable and null by default.
 */
package com.vallenor.library.chats

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatMediaThumbnailDTO(
    @Json(name = "url") val url: String? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "meta") val meta: ChatMediaMetaDTO? = null,
)
