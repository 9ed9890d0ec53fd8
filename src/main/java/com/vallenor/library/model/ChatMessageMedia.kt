/*
 * Describes one attached media item; every field is optional and defaults to null.
 */
package com.vallenor.library.model

data class ChatMessageMedia (
    val source: String? = null,

    val url: String? = null,

    val type: String? = null,

    val thumbnail: ChatMessageMediaThumbnail? = null,

    val meta: ChatMediaMeta? = null
)
