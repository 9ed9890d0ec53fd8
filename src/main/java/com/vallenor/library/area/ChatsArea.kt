/*
 * Shows a church's chats as a feed area, loading them through AppsChatsRepository and keeping
 * PusherClient channel subscriptions in step with the loaded list. loadChats and refreshChats both
 * go through loadInitial. loadInitial connects the signed-in user, runs the base load, then
 * unsubscribes chats that dropped out and subscribes every current one. clearEntries unsubscribes
 * before the base class empties the list. activate and activateEntry route into ChatsActivity.
 * Chat room view models sit in the area's own store, one per chat id.
 */
package com.vallenor.library.area

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.vallenor.library.ChatsActivity
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.chats.AppsChatsRepository
import com.vallenor.library.chats.ChatRoomFragment
import com.vallenor.library.chats.ChatRoomViewModel
import com.vallenor.library.chats.PusherClient
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.UserGroupViewModelFactory
import java.util.ArrayList

class ChatsArea(church: Church, id: String) : AbstractBasicFeedArea<Chat>(church, AREA_TYPE, id, "") {
    /**
     * Owned by the area rather than by an activity or fragment, so the models it holds are not
     * cleared along with a screen; getChatRoomViewModel is its only user.
     */
    private val viewModelStore = ViewModelStore()
    /**
     * The shared repository object is cast to the generic type the base class expects; the cast is
     * unchecked, so a type mismatch would only surface when entries are used.
     */
    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<Chat>, Chat> =
            AppsChatsRepository as FeedRepository<AbstractBasicFeedArea<Chat>, Chat>

    suspend fun loadChats() {
        // Skips the fetch when the list is already loaded or a load is running, so repeated calls
        // do not start a second load or resubscribe.
        if (!isLoaded && !isLoading) {
            loadInitial()
        }
    }

    suspend fun refreshChats() {
        // Marks the status RUNNING for observers before the list is emptied and reloaded.
        networkStatusLiveData.postValue(NetworkState.Status.RUNNING)
        entries.clear()
        // Same guard as loadChats.
        if (!isLoaded && !isLoading) {
            loadInitial()
        }
    }

    override fun clearEntries() {
        // Each chat's channel is dropped while the chats are still reachable; once the base class
        // clears the list they could no longer be found to unsubscribe.
        for (chat in entries) {
            PusherClient.unsubscribeChannel(chat)
        }
        super.clearEntries()
    }

    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        val args = arguments
        // Bundle.putAll overwrites, so a key present in both the area's arguments and the extras
        // takes the extras value.
        extras?.let { args.putAll(it) }

        val intent = Intent(activity, ChatsActivity::class.java)

        intent.putExtras(args)

        activity.startActivity(intent)
        return true
    }

    override fun <T : LibAbstractActivity<LibApplication>> activateEntry(activity: T, chat: Chat?, extras: Bundle?) {
        // Inside ChatsActivity the chat room replaces the current content with the chat set as its
        // entry. From any other activity only the extras travel in the Intent; the chat object is
        // not put into it.
        if (activity is ChatsActivity) {
            activity.setContent(ChatRoomFragment.getInstance(extras).apply { entry = chat }, true)
        } else {
            val intent = Intent(activity, ChatsActivity::class.java)
            extras?.let { intent.putExtras(it) }
            activity.startActivity(intent)
        }
    }

    fun getChatRoomViewModel(chatId: String): ChatRoomViewModel {
        // The key "chat-" plus the id gives each chat its own instance: chatId "42" uses
        // "chat-42", and a second call with "42" returns the same model without invoking the
        // factory again.
        return ViewModelProvider(viewModelStore, UserGroupViewModelFactory(LibApplication.getInstance(), church, chatId))
                .get("chat-${chatId}", ChatRoomViewModel::class.java)
    }

    override suspend fun loadInitial(): NetworkState.Status {
        // An already loaded area returns the last posted status without reconnecting or touching
        // subscriptions.
        if (isLoaded) return networkStatusLiveData.value!!

        // The live updates need the signed-in user's connection before the chats subscribe.
        PusherClient.connectWithUser(LibApplication.getInstance().tHubUtils.user, church)
        // The list is copied before the base load replaces the entries, so chats that disappeared
        // can be found afterwards.
        val oldEntries = ArrayList(entries)
        val status = super.loadInitial()
        // Subscriptions change only after a successful load; on failure the existing channels stay
        // as they were.
        if (status == NetworkState.Status.SUCCESS) {

            //Remove from Cache channels not in the list any longer
            for (chat in oldEntries) {
                // For example, old [A, B] and new [B, C] unsubscribe A, and the next loop
                // subscribes B and C.
                if (!entries.contains(chat)) {
                    PusherClient.unsubscribeChannel(chat)
                }
            }

            //add to Cache current channels
            for (chat in ArrayList(entries)) {
                PusherClient.subscribeChannel(chat)
            }
        }

        return status
    }

    init {
        title = "Messages"
        setFAIcon(0xf0c0)
    }

    companion object {
        private val TAG: String = ChatsArea::class.java.simpleName
        private const val DEBUG = false

        const val AREA_TYPE = "chats"

    }
}
