/*
 * Creates ChatsListViewModel with the application and church given to the factory, and any other
 * requested class throws IllegalArgumentException.
 */
package com.vallenor.library.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.chats.ChatsListViewModel
import com.vallenor.library.model.Church

/** Builds the view models that take the application and the church. */
class ChurchDependantViewModelFactory(private val app: Application, private val church: Church) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        // The match is on the exact class, so the cast gives back the requested type, and
        // subclasses fall to the throw.
        ChatsListViewModel::class.java -> ChatsListViewModel(app, church) as T
        else -> throw IllegalArgumentException("Unknown view model $modelClass")
    }
}
