/*
 * Models one chat message as read from and written to JSON through Moshi. Each property maps to
 * the snake_case key in its annotation. A message can nest another message as the one it replies
 * to, and it carries optional text, an event, media and reactions.
 */
package com.vallenor.library.chats

import com.vallenor.library.peoplegroups.GroupEventDetailsDTO
import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

/**
 * The generated adapter throws JsonDataException when chatId, userId or createdAt is absent or
 * null. Both timestamps go through the InstantWithMicro qualified adapter.
 */
@JsonClass(generateAdapter = true)
data class ChatMessageDTO(
    @Json(name = "id")
    val id: String? = null,

    @Json(name = "message_id")
    val message_id: String? = null,

    @Json(name = "organization_id")
    val organizationId: String? = null,

    @Json(name = "chat_id")
    val chatId: String,

    @Json(name = "user_id")
    val userId: String,

    @Json(name = "text_message")
    val text: String? = null,

    @Json(name = "event")
    val event: GroupEventDetailsDTO? = null,

    @Json(name = "media")
    val media: List<ChatMediaDTO>? = null,

    @Json(name = "replay_to")
    val replyTo: ChatMessageDTO? = null,

    @Json(name = "reactions")
    val reactions: List<ChatMessageReactionDTO>? = null,

    @InstantWithMicro
    @Json(name = "created_at")
    val createdAt: ZonedDateTime,

    @InstantWithMicro
    @Json(name = "updated_at")
    val updatedAt: ZonedDateTime?
)
