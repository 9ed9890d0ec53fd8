/*
 * Maps the JSON bodies of the groups API, and the group events inside chat messages, to classes by
 * their Moshi names. Most wrappers hold their payload under data, which may be null; the
 * repository reads it with orEmpty. The constructor defaults, such as false for private, joined,
 * pending and leader, give the value used for an absent field.
 */
package com.vallenor.library.peoplegroups

import androidx.annotation.StringRes
import com.squareup.moshi.Json
import com.vallenor.library.R

// The bodies of the groups API (AppsGroupsService) and the group events of chat messages.

class PlainResponseDTO(@Json(name = "success") val success: Boolean? = null)

class GroupsListResponseDTO(@Json(name = "data") val data: List<GroupDTO>?)

class GroupResponseDTO(@Json(name = "data") val data: GroupDTO?)

class GroupDTO(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String?,
    @Json(name = "description") val description: String? = null,
    @Json(name = "image_url") val imageUrl: String? = null,
    @Json(name = "private") val isPrivate: Boolean = false,
    @Json(name = "members") val members: List<GroupMemberDTO>? = null,
    @Json(name = "joined") val joined: Boolean = false,
    @Json(name = "pending") val pending: Boolean = false
)

class GroupMemberDTO(
    @Json(name = "id") val id: String,
    @Json(name = "first_name") val firstName: String? = null,
    @Json(name = "last_name") val lastName: String? = null,
    @Json(name = "avatar_url") val avatarUrl: String? = null,
    @Json(name = "leader") val leader: Boolean = false
) {
    /**
     * Joins the names that are present with one space. A first name alone gives just that name,
     * both names give "first last", and neither gives an empty string.
     */
    val fullName: String get() = listOfNotNull(firstName, lastName).joinToString(" ")
}

class GroupEventsResponseDTO(@Json(name = "data") val data: List<GroupEventDTO>?)

/** A meeting of a group. */
class GroupEventDTO(
    @Json(name = "id") val id: String,
    @Json(name = "title") val title: String?,
    @Json(name = "start") val start: String? = null,
    @Json(name = "location") val location: String? = null
)

class JoinRequestIdsResponseDTO(@Json(name = "data") val data: List<String>?)

class GroupJoinRequestsResponseDTO(@Json(name = "data") val data: List<GroupJoinRequestDTO>?)

/**
 * user may be missing, in which case the request row shows no name.
 */
class GroupJoinRequestDTO(
    @Json(name = "id") val id: String,
    @Json(name = "group_id") val groupId: String,
    @Json(name = "group_name") val groupName: String? = null,
    @Json(name = "user") val user: GroupMemberDTO? = null
)

class UpdateGroupDataDTO(
    @Json(name = "name") val name: String?,
    @Json(name = "description") val description: String?
)

class LeaderBodyDTO(@Json(name = "leader") val leader: Boolean)

/** A group event shown in the chat: what happened, by whom. */
class GroupEventDetailsDTO(
    @Json(name = "action") val action: GroupEventAction,
    @Json(name = "action_by") val actionBy: GroupMemberDTO? = null
)

/**
 * Each action carries the string resource for its line in the chat; only joined and left map to a
 * value.
 */
enum class GroupEventAction(@StringRes val chatMessageId: Int) {
    @Json(name = "joined") JOINED(R.string.chat_event_joined),
    @Json(name = "left") LEFT(R.string.chat_event_left)
}
