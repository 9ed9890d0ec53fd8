/*
 * Holds one chat message: its chat (reassignable), type, optional author, reply target, text,
 * event and media, with reactions defaulting to an empty list.
 */
package com.vallenor.library.model

import com.vallenor.library.peoplegroups.GroupEventDetailsDTO
import java.time.ZonedDateTime
import java.util.Date

data class ChatMessage(
    val id: String,

    var chat: Chat,

    val msgType: CHATMESSAGE_TYPE,

    val author: PeopleGroupMember? = null,

    val replyTo: ChatMessage? = null,

    val replyToMessageId: String? = null,

    val createdAt: ZonedDateTime,

    val updatedAt: ZonedDateTime? = null,

    val text: String? = null,

    val event: GroupEventDetailsDTO? = null,

    val reactions: List<ChatMessageReaction> = listOf(),

    val media: List<ChatMessageMedia>? = null


) {

    /**
     * Recomputed on each read as a legacy Date for the same instant.
     */
    val createdAtDate get(): Date = Date.from(createdAt.toInstant())
}
