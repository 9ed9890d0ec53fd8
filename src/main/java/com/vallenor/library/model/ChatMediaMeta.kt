/*
 * Width and height of a chat media item, each null when not known.
 */
package com.vallenor.library.model

data class ChatMediaMeta(
    val width: Double? = null,
    val height: Double? = null
)
