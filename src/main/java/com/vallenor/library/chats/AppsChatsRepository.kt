/*
 * Loads the signed-in user's chats and messages for a ChatsArea and sends their changes, each call
 * running through AppsGroupsRepository.call, which hands the block the bearer token and
 * organization and returns an Either with an ErrorResult titled by chats_error_title.
 * createMessageFromDTO maps every message DTO to a ChatMessage, resolving authors through
 * AppsGroupsRepository.getMember and nesting replies recursively. The message calls find their
 * Chat among the area's loaded entries through chatOf, so loadInitial must have loaded a chat
 * before its messages are fetched, sent, reacted to or mapped. loadPage fetches nothing and
 * returns an empty list.
 */
package com.vallenor.library.chats

import android.content.Context
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.ChatsArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.model.CHATMESSAGE_TYPE
import com.vallenor.library.model.Chat
import com.vallenor.library.model.ChatMediaMeta
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.ChatMessageMedia
import com.vallenor.library.model.ChatMessageMediaThumbnail
import com.vallenor.library.model.ChatMessageReaction
import com.vallenor.library.peoplegroups.AppsGroupsRepository
import com.vallenor.library.peoplegroups.PlainResponseDTO
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.util.FileUtils
import java.io.File
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Date
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The signed-in user's chats and their messages, through AppsChatsService with the user's token
 * and organization.
 */
object AppsChatsRepository : FeedRepository<ChatsArea, Chat> {

    /**
     * The service is built on first access, with people_api_url as its base, and reused after
     * that.
     */
    val service: AppsChatsService by lazy {
        RetrofitServiceBuilder.create(AppsChatsService::class.java, LibApplication.getInstance().getString(R.string.people_api_url))
    }

    /** Runs the call as the groups do, its failures titled as the chats'. */
    internal suspend fun <T> call(block: suspend (bearer: String, org: String) -> T): Either<ErrorResult, T> =
        AppsGroupsRepository.call(R.string.chats_error_title, block)

    override suspend fun loadInitial(area: ChatsArea, lastUpdated: Date?): Either<ErrorResult, ListResult<Chat>> =
        call { bearer, org ->
            val chats = service.getChatsList(bearer, org, null).data.orEmpty().map { dto ->
                val group = dto.group?.let { AppsGroupsRepository.toGroup(it, area.church.id, area.church.getAreaByType(PeopleGroupsArea.AREA_TYPE)?.id) }
                // lastReadAt is moved to the device's time zone at the same instant; a missing
                // value stays null.
                Chat(dto.id, area.church.id, area.id, dto.title, dto.imageUrl, dto.pusherChannel, dto.unreadCount, null,
                    dto.lastReadAt?.withZoneSameInstant(ZoneId.systemDefault()), group).also { chat ->
                    chat.lastMessage = dto.lastMessage?.let { createMessageFromDTO(chat, it) }
                }
            }
            // The list is stamped with the time of this load, not with a time from the server.
            ListResult(chats, Date())
        }

    /**
     * Every chat comes in the initial load, so each page returns an empty list stamped with the
     * area's last update.
     */
    override suspend fun loadPage(area: ChatsArea, page: Int): Either<ErrorResult, ListResult<Chat>> =
        Either.Right(ListResult(listOf(), area.lastUpdate))

    /** The message of the DTO in the chat; its author is a member met in the loaded groups. */
    fun createMessageFromDTO(chat: Chat, dto: ChatMessageDTO): ChatMessage? {
        // A message without an id maps to null; loadMessages drops such messages through
        // mapNotNull.
        val id = dto.id ?: return null
        // The current user's people id, used to flag the reactions the user has made, e.g. a
        // reaction whose userIds are [a, b] is flagged when myId is b.
        val myId = LibApplication.getInstance().tHubUtils.user?.peopleUserId
        val zone = ZoneId.systemDefault()
        // The type is EVENT when the DTO carries an event, else TEXT; a reply is mapped by the
        // same method, so a chain of replies nests one ChatMessage per level, and its id is also
        // kept on its own.
        return ChatMessage(
            id, chat,
            if (dto.event != null) CHATMESSAGE_TYPE.EVENT else CHATMESSAGE_TYPE.TEXT,
            AppsGroupsRepository.getMember(dto.userId),
            dto.replyTo?.let { createMessageFromDTO(chat, it) },
            dto.replyTo?.id,
            dto.createdAt.withZoneSameInstant(zone),
            dto.updatedAt?.withZoneSameInstant(zone),
            dto.text,
            dto.event,
            dto.reactions.orEmpty().map { ChatMessageReaction(it.emoji, it.count, it.userIds.orEmpty().contains(myId)) },
            dto.media?.map { m ->
                ChatMessageMedia(m.source, m.url, m.type,
                    m.thumbnail?.let { ChatMessageMediaThumbnail(it.url, it.type, it.meta?.let { x -> ChatMediaMeta(x.width, x.height) }) },
                    m.meta?.let { ChatMediaMeta(it.width, it.height) })
            }
        )
    }

    /**
     * Throws when the chat id is not among the area's loaded entries.
     */
    private fun chatOf(area: ChatsArea, chatId: String): Chat =
        area.getEntryById(chatId) ?: throw IllegalStateException("chat $chatId is not loaded")

    /** The messages of the chat, oldest first. */
    suspend fun loadMessages(area: ChatsArea, chatId: String, before: ZonedDateTime?, after: ZonedDateTime?, at: ZonedDateTime?)
            : Either<ErrorResult, ListResult<ChatMessage>> =
        call { bearer, org ->
            val chat = chatOf(area, chatId)
            // before, after and at go to the server as given, and any of them may be null; id-less
            // messages are dropped, then the order is flipped, e.g. [c, b, a] becomes [a, b, c].
            val list = service.getChatMessages(bearer, org, chatId, before, after, at, null).data.orEmpty()
                .mapNotNull { createMessageFromDTO(chat, it) }.reversed()
            ListResult(list, Date())
        }

    suspend fun sendMessage(area: ChatsArea, chatId: String, text: String, media: ChatMessageMedia?): Either<ErrorResult, ChatMessage> =
        call { bearer, org ->
            val body = ChatMessageBodyDTO(null, text, media?.let {
                listOf(ChatMediaDTO(it.source, it.url, it.type,
                    it.thumbnail?.let { t -> ChatMediaThumbnailDTO(t.url, t.type, t.meta?.let { x -> ChatMediaMetaDTO(x.width, x.height) }) },
                    it.meta?.let { x -> ChatMediaMetaDTO(x.width, x.height) }))
            })
            // Kotlin evaluates arguments left to right, so chatOf runs before the request, and a
            // chat that is not loaded throws before anything is sent.
            single(chatOf(area, chatId), service.sendMessage(bearer, org, chatId, body))
        }

    /**
     * The server's reply is mapped through single, so the result is the message as the server
     * returns it after the reaction.
     */
    suspend fun react(area: ChatsArea, chatId: String, message: ChatMessage, emoji: String): Either<ErrorResult, ChatMessage> =
        call { bearer, org -> single(chatOf(area, chatId), service.reactToMessage(bearer, org, chatId, message.id, ChatMessageReactionBodyDTO(emoji))) }

    suspend fun deleteMessage(area: ChatsArea, chatId: String, message: ChatMessage): Either<ErrorResult, PlainResponseDTO> =
        call { bearer, org -> service.deleteMessage(bearer, org, chatId, message.id) }

    suspend fun updateLastReadMessage(area: ChatsArea, chatId: String, message: ChatMessage): Either<ErrorResult, PlainResponseDTO> =
        call { bearer, org -> service.updateLastReadMessage(bearer, org, chatId, message.id) }

    suspend fun uploadMedia(context: Context, area: ChatsArea, chatId: String, file: File): Either<ErrorResult, MediaUploadResponseDTO> =
        call { bearer, org ->
            val type = with(FileUtils) { file.getMimeType() }
            // The file goes in a multipart part named "file", with its own name and the MIME type
            // from FileUtils; MediaType.parse gives null for a type it can't parse, and the body
            // then has no content type.
            val part = MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse(type), file))
            service.uploadMedia(bearer, org, chatId, part)
        }

    /**
     * A reply with no data, or with a message lacking an id, throws instead of returning null.
     */
    private fun single(chat: Chat, reply: ChatSingleMessageResponseDTO): ChatMessage =
        reply.data?.let { createMessageFromDTO(chat, it) } ?: throw IllegalStateException("no message in the reply")
}

