package com.vallenor.library.chats

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.vallenor.library.area.ChatsArea
import com.vallenor.library.model.Church
import com.vallenor.library.util.NetworkState

/** The chats list's state: the loading status of the church's chats area. */
class ChatsListViewModel(application: Application, val church: Church) : AndroidViewModel(application) {
    val area: ChatsArea = church.getAreaByType(ChatsArea.AREA_TYPE) as ChatsArea
    val networkStatus: LiveData<NetworkState.Status> = area.networkStatusLiveData
}
