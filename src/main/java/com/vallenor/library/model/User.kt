package com.vallenor.library.model

import com.squareup.moshi.Json

/**
 * The signed-in user's details, as the account server gives and takes them.
 */
class User(
    @Json(name = "id") var id: String? = null,
    @Json(name = "email") var email: String? = null,
    @Json(name = "first_name") var firstName: String? = null,
    @Json(name = "last_name") var lastName: String? = null,
    @Json(name = "phone") var phone: String? = null,
    /** The person of the chats and groups server, and its organization (the church's). */
    @Json(name = "people_user_id") var peopleUserId: String? = null,
    @Json(name = "organization_id") var organizationId: String? = null,
    @Json(name = "joined_groups") var joinedGroups: MutableList<JoinedGroup> = mutableListOf()
) {
    /** Only for a local debug server; none here. */
    val peopleAppUserId: String? get() = null

    /** A group the user belongs to. */
    class JoinedGroup(@Json(name = "id") val id: String, @Json(name = "name") val name: String?) {
        constructor(group: PeopleGroup) : this(group.id, group.title)
    }

    fun addJoinedGroup(group: JoinedGroup) {
        removeJoinedGroup(group.id)
        joinedGroups.add(group)
    }

    fun removeJoinedGroup(id: String) {
        joinedGroups.removeAll { it.id == id }
    }

    /** Takes the joined groups of a fresh profile. */
    fun copyJoinedGroups(profile: User) {
        joinedGroups = profile.joinedGroups.toMutableList()
    }
}
