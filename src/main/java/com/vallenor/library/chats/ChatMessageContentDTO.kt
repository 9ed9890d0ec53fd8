/*
 * Holds a chat message's optional text (JSON key "text_message"), event and media list, each null
 * by default.
 */
package com.vallenor.library.chats

import com.vallenor.library.peoplegroups.GroupEventDetailsDTO
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatMessageContentDTO(
    @Json(name = "text_message") val text: String? = null,
    @Json(name = "event") val event: GroupEventDetailsDTO? = null,
    @Json(name = "media") val media: List<ChatMediaDTO>? = null,
)
