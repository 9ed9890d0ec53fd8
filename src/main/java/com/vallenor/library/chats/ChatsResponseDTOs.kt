/*
 * Maps chats API replies and request bodies to classes, each property bound to its JSON key by
 * @Json; keys of nullable or defaulted properties may be absent from the JSON.
 */
package com.vallenor.library.chats

import com.squareup.moshi.Json
import com.vallenor.library.peoplegroups.GroupDTO
import com.vallenor.library.repository.moshi.InstantWithMicro
import java.time.ZonedDateTime

// The bodies of the chats API (AppsChatsService), read by Moshi's reflective Kotlin adapter.

class GetChatsResponseDTO(@Json(name = "data") val data: List<ChatDTO>?)

/**
 * id and pusherChannel have no default and must be present; a missing unreadCount reads as 0, and
 * lastReadAt goes through the InstantWithMicro-qualified adapter.
 */
class ChatDTO(
    @Json(name = "id") val id: String,
    @Json(name = "title") val title: String?,
    @Json(name = "image_url") val imageUrl: String? = null,
    @Json(name = "pusher_channel") val pusherChannel: String,
    @Json(name = "unread_count") val unreadCount: Int = 0,
    @Json(name = "last_message") val lastMessage: ChatMessageDTO? = null,
    @InstantWithMicro @Json(name = "last_read_at") val lastReadAt: ZonedDateTime? = null,
    @Json(name = "group") val group: GroupDTO? = null
)

/**
 * A list of messages under data, null when that key is absent.
 */
class ChatMessagesListResponseDTO(@Json(name = "data") val data: List<ChatMessageDTO>?)

class ChatSingleMessageResponseDTO(@Json(name = "data") val data: ChatMessageDTO?)

/** A new or edited message; an edit names the message by id. */
class ChatMessageBodyDTO(
    @Json(name = "id") val id: String? = null,
    @Json(name = "text_message") val text: String?,
    @Json(name = "media") val media: List<ChatMediaDTO>? = null
)

/**
 * Request body for a reaction, carrying only the emoji.
 */
class ChatMessageReactionBodyDTO(@Json(name = "emoji") val emoji: String)

/**
 * One emoji's total on a message, with the ids of the reacting users when the reply sends them.
 */
class ChatMessageReactionDTO(
    @Json(name = "emoji") val emoji: String,
    @Json(name = "count") val count: Int,
    @Json(name = "user_ids") val userIds: List<String>? = null
)

class MediaUploadResponseDTO(@Json(name = "data") val data: ChatMediaDTO?)
