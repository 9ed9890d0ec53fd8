/*
 * Talks to the groups API for the signed-in user's organization and turns its replies into
 * PeopleGroup models. Every load and change goes through call, which reads the bearer token and
 * organization from the app. It then runs the request on the IO dispatcher and wraps the value, or
 * any exception, in an Either. Group bodies pass through toGroup, which also records each member
 * in a concurrent map keyed by people user id. That way getMember can later resolve chat senders
 * from any group loaded so far. The Retrofit service is built on first use from the people API URL
 * resource.
 */
package com.vallenor.library.peoplegroups

import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The church's people groups for the signed-in user (their organization), and the members met so
 * far, by people user id, for the chats.
 */
object AppsGroupsRepository : FeedRepository<PeopleGroupsArea, PeopleGroup> {

    /**
     * Entries are added or overwritten but never removed. A member seen again replaces the earlier
     * entry with the newer names and avatar.
     */
    private val members = ConcurrentHashMap<String, PeopleGroupMember>()

    /**
     * Built on first access, so the URL resource is read only when the first request is made.
     */
    private val service: AppsGroupsService by lazy {
        RetrofitServiceBuilder.create(AppsGroupsService::class.java, LibApplication.getInstance().getString(R.string.people_api_url))
    }

    /** Runs the call with the user's token and organization; a failure or no sign-in gives an ErrorResult titled [titleRes]. */
    internal suspend fun <T> call(titleRes: Int = R.string.groups_error_title, block: suspend (bearer: String, org: String) -> T): Either<ErrorResult, T> {
        val app = LibApplication.getInstance()
        val title = app.getString(titleRes)
        val bearer = app.tHubUtils.bearerToken
        val org = app.tHubUtils.user?.organizationId
        // Fails before any network work when either the token or the organization is missing, and
        // uses the sign-in prompt as the message.
        if (bearer == null || org == null) return Either.Left(ErrorResult(title, app.getString(R.string.chats_sign_in)))
        return try {
            // The block runs on the IO dispatcher, and its value comes back to the caller wrapped
            // in Right.
            Either.Right(withContext(Dispatchers.IO) { block(bearer, org) })
        } catch (e: Exception) {
            android.util.Log.w("AppsGroupsRepository", "call failed: $e")
            Either.Left(ErrorResult(title, e.localizedMessage))
        }
    }

    /**
     * Converts and caches in one step, so every group built by toGroup refreshes the member map.
     */
    fun toMember(dto: GroupMemberDTO): PeopleGroupMember =
        PeopleGroupMember(dto.id, dto.firstName, dto.lastName, dto.avatarUrl).also { members[dto.id] = it }

    fun toGroup(dto: GroupDTO, churchId: String, areaId: String?): PeopleGroup {
        val list = dto.members.orEmpty().map { toMember(it) }
        // Leader ids come from the same member list. Members a (leader) and b give the member list
        // [a, b] and the leader set {a}.
        val leaders = dto.members.orEmpty().filter { it.leader }.map { it.id }.toHashSet()
        // joined is checked first, so a body with both joined and pending true becomes JOINED.
        val state = when {
            dto.joined -> PeopleGroup.JOIN_STATE.JOINED
            dto.pending -> PeopleGroup.JOIN_STATE.PENDING_APPROVAL
            else -> PeopleGroup.JOIN_STATE.NOT_JOINED
        }
        return PeopleGroup(dto.id, churchId, areaId, dto.name, dto.description, dto.imageUrl, dto.isPrivate, list, leaders, state)
    }

    /**
     * Rebuilds a group from a server reply, keeping the church id from this group's arguments and
     * its area id. A reply without data throws, and call turns that into a Left.
     */
    private fun PeopleGroup.from(dto: GroupDTO?): PeopleGroup =
        toGroup(dto ?: throw IllegalStateException("no group"), arguments!!.getString(LibApplication.XTRA_CHURCH_ID)!!, areaId)

    /** A member met in a loaded group, or null. */
    fun getMember(peopleUserId: String): PeopleGroupMember? = members[peopleUserId]

    /**
     * Loads every group in one request and stamps the result with the current time as its update
     * date.
     */
    override suspend fun loadInitial(area: PeopleGroupsArea, lastUpdated: Date?): Either<ErrorResult, ListResult<PeopleGroup>> =
        call { bearer, org ->
            val groups = service.getGroups(bearer, org).data.orEmpty().map { toGroup(it, area.church.id, area.id) }
            ListResult(groups, Date())
        }

    /**
     * Returns an empty page with the area's last update, so paging adds no groups beyond the
     * initial load.
     */
    override suspend fun loadPage(area: PeopleGroupsArea, page: Int): Either<ErrorResult, ListResult<PeopleGroup>> =
        Either.Right(ListResult(listOf(), area.lastUpdate))

    suspend fun getGroup(group: PeopleGroup): Either<ErrorResult, PeopleGroup> =
        call { bearer, org -> group.from(service.getGroup(bearer, org, group.id).data) }

    /**
     * Returns only the ids of groups the user has asked to join, or an empty collection when the
     * body has no data.
     */
    suspend fun getMyRequestsToJoinGroupsIds(church: Church): Either<ErrorResult, Collection<String>> =
        call { bearer, org -> service.getMyJoinRequests(bearer, org).data.orEmpty() }

    suspend fun joinGroup(group: PeopleGroup): Either<ErrorResult, PeopleGroup> =
        call { bearer, org -> group.from(service.joinGroup(bearer, org, group.id).data) }

    suspend fun leaveGroup(group: PeopleGroup): Either<ErrorResult, PeopleGroup> =
        call { bearer, org -> group.from(service.leaveGroup(bearer, org, group.id).data) }

    /**
     * A leader value of true gives the member the leader role, and false takes it away. The reply
     * is the updated group.
     */
    suspend fun promoteLeader(group: PeopleGroup, member: PeopleGroupMember, leader: Boolean): Either<ErrorResult, PeopleGroup> =
        call { bearer, org -> group.from(service.setLeader(bearer, org, group.id, member.peopleUserId, LeaderBodyDTO(leader)).data) }

    suspend fun updateGroup(group: PeopleGroup, data: UpdateGroupDataDTO): Either<ErrorResult, PeopleGroup> =
        call { bearer, org -> group.from(service.updateGroup(bearer, org, group.id, data).data) }

    suspend fun removeMember(group: PeopleGroup, member: PeopleGroupMember): Either<ErrorResult, PeopleGroup> =
        call { bearer, org -> group.from(service.removeMember(bearer, org, group.id, member.peopleUserId).data) }

    suspend fun getGroupEvents(group: PeopleGroup): Either<ErrorResult, List<GroupEventDTO>> =
        call { bearer, org -> service.getGroupEvents(bearer, org, group.id).data.orEmpty() }

    suspend fun getGroupPendingRequests(church: Church): Either<ErrorResult, List<GroupJoinRequestDTO>> =
        call { bearer, org -> service.getJoinRequests(bearer, org).data.orEmpty() }

    /**
     * Gives true only when the server answers with success true. A missing success field gives
     * false rather than a Left.
     */
    suspend fun acceptJoinRequest(group: PeopleGroup, requestId: String): Either<ErrorResult, Boolean> =
        call { bearer, org -> service.answerJoinRequest(bearer, org, group.id, requestId, "accept").success == true }

    /**
     * Uses the same endpoint as accepting, with decline as the answer path segment.
     */
    suspend fun declineJoinRequest(group: PeopleGroup, requestId: String): Either<ErrorResult, Boolean> =
        call { bearer, org -> service.answerJoinRequest(bearer, org, group.id, requestId, "decline").success == true }
}
