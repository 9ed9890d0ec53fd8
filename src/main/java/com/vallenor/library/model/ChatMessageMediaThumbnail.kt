/*
 * A chat media thumbnail: its URL, type and size, any of which may be null.
 */
package com.vallenor.library.model

data class ChatMessageMediaThumbnail(
    val url: String? = null,
    val type: String? = null,
    val meta: ChatMediaMeta? = null
)
