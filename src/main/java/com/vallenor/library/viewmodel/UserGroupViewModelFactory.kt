package com.vallenor.library.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.chats.ChatRoomViewModel
import com.vallenor.library.model.Church
import com.vallenor.library.peoplegroups.UserGroupViewModel

/** Builds the view models of one group or its chat (the chat id is the group id). */
class UserGroupViewModelFactory(private val app: Application, private val church: Church, private val id: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        UserGroupViewModel::class.java -> UserGroupViewModel(app, church, id) as T
        ChatRoomViewModel::class.java -> ChatRoomViewModel(app, church, id) as T
        else -> throw IllegalArgumentException("Unknown view model $modelClass")
    }
}
