package com.vallenor.library.peoplegroups

import com.vallenor.library.R
import com.vallenor.library.model.PeopleGroup

/** The text of a group's join state as the lists and the detail show it. */
internal fun PeopleGroup.statusText(): Int = when (joinState) {
    PeopleGroup.JOIN_STATE.JOINED -> R.string.groups_joined
    PeopleGroup.JOIN_STATE.PENDING_APPROVAL -> R.string.groups_pending
    else -> if (isPrivate) R.string.groups_private else R.string.groups_open
}
