/*
 * Declares the groups API as suspend Retrofit calls, all under organizations/{org}. Every request
 * therefore carries the organization in its path and the token in the Authorization header, which
 * the caller passes already formatted. Reads and changes of a single group return the group body,
 * so the caller can redraw from the reply. Listing and answering join requests use their own
 * response shapes.
 */
package com.vallenor.library.peoplegroups

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

/** Retrofit endpoints for the organization's people groups; the Authorization header is sent as given. */
interface AppsGroupsService {
    /**
     * Lists all of the organization's groups in one response; there is no paging parameter.
     */
    @GET("organizations/{org}/groups")
    suspend fun getGroups(@Header("Authorization") bearer: String, @Path("org") org: String): GroupsListResponseDTO

    @GET("organizations/{org}/groups/{id}")
    suspend fun getGroup(@Header("Authorization") bearer: String, @Path("org") org: String, @Path("id") id: String): GroupResponseDTO

    /**
     * Sends the new name and description as a JSON body, and the reply carries the group as saved.
     */
    @PATCH("organizations/{org}/groups/{id}")
    suspend fun updateGroup(@Header("Authorization") bearer: String, @Path("org") org: String, @Path("id") id: String,
                            @Body body: UpdateGroupDataDTO): GroupResponseDTO

    @GET("organizations/{org}/groups/{id}/events")
    suspend fun getGroupEvents(@Header("Authorization") bearer: String, @Path("org") org: String, @Path("id") id: String): GroupEventsResponseDTO

    /**
     * The joined and pending flags of the reply tell whether the user is now a member or is
     * waiting for approval.
     */
    @POST("organizations/{org}/groups/{id}/join")
    suspend fun joinGroup(@Header("Authorization") bearer: String, @Path("org") org: String, @Path("id") id: String): GroupResponseDTO

    @POST("organizations/{org}/groups/{id}/leave")
    suspend fun leaveGroup(@Header("Authorization") bearer: String, @Path("org") org: String, @Path("id") id: String): GroupResponseDTO

    /**
     * member is a people user id, and the body's leader flag sets or clears the role.
     */
    @POST("organizations/{org}/groups/{id}/members/{member}/leader")
    suspend fun setLeader(@Header("Authorization") bearer: String, @Path("org") org: String, @Path("id") id: String,
                          @Path("member") member: String, @Body body: LeaderBodyDTO): GroupResponseDTO

    @DELETE("organizations/{org}/groups/{id}/members/{member}")
    suspend fun removeMember(@Header("Authorization") bearer: String, @Path("org") org: String, @Path("id") id: String,
                             @Path("member") member: String): GroupResponseDTO

    /**
     * Returns bare group ids rather than request objects.
     */
    @GET("organizations/{org}/join-requests/mine")
    suspend fun getMyJoinRequests(@Header("Authorization") bearer: String, @Path("org") org: String): JoinRequestIdsResponseDTO

    @GET("organizations/{org}/join-requests")
    suspend fun getJoinRequests(@Header("Authorization") bearer: String, @Path("org") org: String): GroupJoinRequestsResponseDTO

    /**
     * answer is a path segment; the repository passes either accept or decline.
     */
    @POST("organizations/{org}/groups/{id}/join-requests/{request}/{answer}")
    suspend fun answerJoinRequest(@Header("Authorization") bearer: String, @Path("org") org: String, @Path("id") id: String,
                                  @Path("request") request: String, @Path("answer") answer: String): PlainResponseDTO
}
