/*
 * Declares the Retrofit calls for an organization's chat API: listing chats, paging and searching
 * messages, marking a message read, reacting, sending, editing and deleting messages, uploading
 * media, and authorizing Pusher channel and presence subscriptions. Every call is a suspend
 * function that takes the Authorization header value and the organization id, so callers supply
 * both on each request. Responses decode into DTOs, except the two authorization calls, which are
 * declared to return String.
 */
package com.vallenor.library.chats

import com.vallenor.library.peoplegroups.PlainResponseDTO
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface AppsChatsService {

    /**
     * The limit is optional, and a null value drops the query parameter entirely rather than
     * sending it empty.
     */
    @GET("organizations/{organizationId}/chats")
    suspend fun getChatsList(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Query("limit") limit: Int?,
    ): GetChatsResponseDTO

    /**
     * Retrofit omits any null query, so passing null for before, after and at leaves the window
     * choice to the server. A non-null ZonedDateTime is turned into text by the Retrofit
     * instance's string converter, which is toString by default.
     */
    @GET("organizations/{organizationId}/chats/{chatId}/messages")
    suspend fun getChatMessages(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("chatId") chatId: String,
        @Query("before") before: ZonedDateTime?,
        @Query("after") after: ZonedDateTime?,
        @Query("at") at: ZonedDateTime?,
        @Query("limit") limit: Int?,
    ): ChatMessagesListResponseDTO

    /**
     * No request body is sent, and the message is identified only by its path segments.
     */
    @POST("organizations/{organizationId}/chats/{chatId}/messages/{messageId}/read")
    suspend fun updateLastReadMessage(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("chatId") chatId: String,
        @Path("messageId") messageId: String,
    ): PlainResponseDTO

    /**
     * Searches the whole organization rather than one chat but reuses the message-list response
     * shape. Both search and limit are left out when null.
     */
    @GET("organizations/{organizationId}/messages")
    suspend fun searchMessages(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Query("search") search: String?,
        @Query("limit") limit: Int?,
    ): ChatMessagesListResponseDTO

    /**
     * The reaction travels in the body, and the changed message comes back as a single-message
     * response.
     */
    @POST("organizations/{organizationId}/chats/{chatId}/messages/{messageId}/reaction")
    suspend fun reactToMessage(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("chatId") chatId: String,
        @Path("messageId") messageId: String,
        @Body message: ChatMessageReactionBodyDTO
    ): ChatSingleMessageResponseDTO

    @POST("organizations/{organizationId}/chats/{chatId}/messages")
    suspend fun sendMessage(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("chatId") chatId: String,
        @Body message: ChatMessageBodyDTO
    ): ChatSingleMessageResponseDTO

    /**
     * Uses the same path and body type as sendMessage and differs only in the HTTP method. Unlike
     * deleteMessage, it has no messageId path segment.
     */
    @PATCH("organizations/{organizationId}/chats/{chatId}/messages")
    suspend fun updateMessage(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("chatId") chatId: String,
        @Body message: ChatMessageBodyDTO
    ): ChatSingleMessageResponseDTO

    @DELETE("organizations/{organizationId}/chats/{chatId}/messages/{messageId}")
    suspend fun deleteMessage(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("chatId") chatId: String,
        @Path("messageId") messageId: String,
    ): PlainResponseDTO

    @Multipart
    @POST("organizations/{organizationId}/chats/{chatId}/media")
    suspend fun uploadMedia(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("chatId") chatId: String,
        @Part file: MultipartBody.Part,
    ): MediaUploadResponseDTO

    /**
     * channelAuthorization and presenceAuthorization post the same request type to different
     * paths, chat/auth and presence/auth. Both hand back the response body as a String.
     */
    @POST("organizations/{organizationId}/chat/auth")
    suspend fun channelAuthorization(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Body body: PusherAuthorizationRequestDTO,
    ): String

    @POST("organizations/{organizationId}/presence/auth")
    suspend fun presenceAuthorization(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Body body: PusherAuthorizationRequestDTO,
    ): String

    @JsonClass(generateAdapter = true)
    data class PusherAuthorizationRequestDTO(
        val channel_name: String,
        val socket_id: String
    )
}
