package com.vallenor.library.peoplegroups

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import arrow.core.Either
import com.vallenor.library.area.ChatsArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup

/**
 * One group of the church, fully loaded: found in the groups area or as the group of the chat with
 * the same id, then refreshed from the server. Emits only once the group is known.
 */
class UserGroupViewModel(application: Application, val church: Church, val groupId: String) : AndroidViewModel(application) {

    val group: MutableLiveData<PeopleGroup?> = liveData {
        val groupsArea = church.getAreaByType(PeopleGroupsArea.AREA_TYPE) as PeopleGroupsArea?
        val known = groupsArea?.getEntryById(groupId)
            ?: (church.getAreaByType(ChatsArea.AREA_TYPE) as ChatsArea?)?.let { it.loadChats(); it.getEntryById(groupId)?.group }
        known?.let {
            val result = AppsGroupsRepository.getGroup(it)
            emit(if (result is Either.Right) result.value else it)
        }
    } as MutableLiveData<PeopleGroup?>
}
