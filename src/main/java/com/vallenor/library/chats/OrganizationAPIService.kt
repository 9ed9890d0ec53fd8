package com.vallenor.library.chats

import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Pusher channel authorisation for a person of an organization: the chats server signs the socket
 * for a chat channel (chat/auth) or the organization's presence channel (presence/auth); the reply
 * body is the auth JSON Pusher reads.
 */
object OrganizationAPIService {

    private interface Service {
        @retrofit2.http.POST("organizations/{org}/{kind}/auth")
        suspend fun authorize(
            @retrofit2.http.Header("Authorization") bearer: String?,
            @retrofit2.http.Path("org") org: String,
            @retrofit2.http.Path("kind") kind: String,
            @retrofit2.http.Body body: AppsChatsService.PusherAuthorizationRequestDTO
        ): Response<ResponseBody>
    }

    private val service: Service by lazy {
        com.vallenor.library.repository.RetrofitServiceBuilder.create(Service::class.java,
            com.vallenor.library.LibApplication.getInstance().getString(com.vallenor.library.R.string.people_api_url))
    }

    suspend fun authorizePeopleUserIntoPusher(peopleUserId: String, organizationId: String, channelName: String?,
                                              socketId: String?, presence: Boolean): Response<ResponseBody> =
        service.authorize(com.vallenor.library.LibApplication.getInstance().tHubUtils.bearerToken, organizationId,
            if (presence) "presence" else "chat", AppsChatsService.PusherAuthorizationRequestDTO(channelName ?: "", socketId ?: ""))

    /** A local development server knows the app user too; here it is the same server. */
    suspend fun authorizePeopleAppUserIntoLocalServerForPusher(peopleAppUserId: String?, peopleUserId: String, organizationId: String,
                                                               channelName: String?, socketId: String?, presence: Boolean): Response<ResponseBody> =
        authorizePeopleUserIntoPusher(peopleUserId, organizationId, channelName, socketId, presence)
}
