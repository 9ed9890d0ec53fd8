package com.vallenor.library.chats

import android.util.Log
import com.vallenor.library.Config
import com.vallenor.library.LibApplication
import com.vallenor.library.peoplegroups.pendingrequest.PendingRequestUtils
import com.vallenor.library.area.ChatsArea
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.peoplegroups.AppsGroupsRepository
import com.vallenor.library.peoplegroups.GroupMembersOnlineCache
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.repository.moshi.InstantWithMicro
import com.pusher.client.Authorizer
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.Channel
import com.pusher.client.channel.PresenceChannel
import com.pusher.client.channel.PresenceChannelEventListener
import com.pusher.client.channel.PrivateChannel
import com.pusher.client.channel.PrivateChannelEventListener
import com.pusher.client.channel.PusherEvent
import com.pusher.client.channel.User
import com.pusher.client.connection.ConnectionState
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

object PusherClient {

    private val APP_KEY = "YOUR_PUSHER_APP_KEY"
    private const val APP_CLUSTER = "us2"
    /**
     * Pusher only allows client-triggered events on private and presence channels, and only when
     * the name has the "client-" prefix.
     */
    private const val TYPING_EVENT = "client-typing_activity"
    private const val NEW_MESSAGE_EVENT = "new_message"
    private const val EDITED_MESSAGE_EVENT = "edited_message"
    private const val REACTION_EVENT = "message_reaction"
    private const val DELETED_MESSAGE_EVENT = "deleted_message"
    private const val JOIN_REQUEST_EVENT = "join_request"
    private var appsGroupsRepository: AppsGroupsRepository = AppsGroupsRepository
    /**
     * Holds the names of private channels whose subscribePrivate call has been made but whose
     * onSubscriptionSucceeded has not arrived yet. This stops a repeated subscribeChannel call
     * from subscribing a second time while the first one is still pending.
     */
    private val ongoingSusbscription: HashSet<String> = HashSet()


    private const val DEBUG = false
    private const val IS_PRODUCTION = true

    @JsonClass(generateAdapter = true)
    data class ChatTypingEventDTO (
        @Json(name = "chat_id")
        val chatId: String,
        @Json(name = "user_id")
        val peopleUserId: String,
        @InstantWithMicro @Json(name = "timestamp")
        val timestamp: ZonedDateTime?,
        @Json(name = "startedTyping")
        val typing: Boolean
    )

    @JsonClass(generateAdapter = true)
    data class ChatDeleteEventDTO (
        @Json(name = "chat_id")
        val chatId: String,
        @Json(name = "id")
        val id: String
    )

    private class PusherAuthorizer(val presence: Boolean) : Authorizer {
        override fun authorize(channelName: String?, socketId: String?): String {
            var result = ""

            // The authorizer has to return the auth string directly, so the calling thread blocks
            // here until the HTTP call finishes.
            runBlocking {
                val newResult = async {
                    // DEBUG is false, so the authorizePeopleUserIntoPusher branch is the one that
                    // runs. Both branches need a user with non-null peopleUserId and
                    // organizationId, or they throw NullPointerException.
                    val response = if (DEBUG) {
                        OrganizationAPIService.authorizePeopleAppUserIntoLocalServerForPusher(
                            user!!.peopleAppUserId,
                            user!!.peopleUserId!!,
                            user!!.organizationId!!,
                            channelName,
                            socketId,
                            presence
                        )
                    } else {
                        OrganizationAPIService.authorizePeopleUserIntoPusher(
                            user!!.peopleUserId!!,
                            user!!.organizationId!!,
                            channelName,
                            socketId,
                            presence
                        )
                    }
                    // Pusher reads the whole auth JSON ({"auth": ..., "channel_data": ...}).
                    response.body()?.string() ?: ZhLog.throwException(Exception("actual code: ${response.code()} - message: ${response.message()}"))
                }
                result = newResult.await()
            }

            return result
        }

    }

    private var presencePusher: Pusher? = null
    private var chatsPusher: Pusher? = null

    /**
     * Created lazily. disconnect clears it, so a later call builds a new connection.
     */
    private fun getChatsPusher(): Pusher? {
        if (chatsPusher == null) {
            chatsPusher = getPusher(false)
        }
        return chatsPusher
    }

    private fun getPresencePusher(): Pusher? {
        if (presencePusher == null) {
            presencePusher = getPusher(true)
        }
        return presencePusher
    }

    private var presenceChannel: PresenceChannel? = null

    private var chatArea: ChatsArea? = null
    private var user: com.vallenor.library.model.User? = null
    private val TAG = PusherClient::class.java.simpleName

    private fun getPusher(presence: Boolean): Pusher {
        // Each Pusher instance has its own authorizer, and the presence flag is sent with every
        // authorization request from it.
        val options = PusherOptions().setCluster(APP_CLUSTER).setUseTLS(true).setWssPort(443).setAuthorizer(PusherAuthorizer(presence))
        // The server setting ({key, host, port}) replaces the hosted service.
        val setting = Config.getPusherSetting()
        setting?.let { options.setHost(it[1]).setWsPort(it[2].toInt()).setUseTLS(false) }

        return Pusher(setting?.get(0) ?: APP_KEY, options)
    }


    /**
     * nonNull makes fromJson throw on a JSON null payload instead of returning null. The exception
     * is caught and logged in onEvent.
     */
    private val typingJSonParser : JsonAdapter<ChatTypingEventDTO> by lazy {
        getTypingEventMoshiParser().nonNull()
    }

    internal fun getTypingEventMoshiParser() : JsonAdapter<ChatTypingEventDTO> {
        return RetrofitServiceBuilder.moshi.adapter(ChatTypingEventDTO::class.java)
    }

    private val messageJSonParser : JsonAdapter<ChatMessageDTO> by lazy {
        getMessageMoshiParser().nonNull()
    }
    internal fun getMessageMoshiParser(): JsonAdapter<ChatMessageDTO> {
        return RetrofitServiceBuilder.moshi.adapter(ChatMessageDTO::class.java)
    }

    /**
     * This one is not wrapped in nonNull, so a null payload parses to null and the ?.let below
     * skips it.
     */
    private val deleteJSonParser : JsonAdapter<ChatDeleteEventDTO> by lazy {
        getDeletedEventMoshiParser()
    }

    internal fun getDeletedEventMoshiParser() : JsonAdapter<ChatDeleteEventDTO> {
        return RetrofitServiceBuilder.moshi.adapter(ChatDeleteEventDTO::class.java)
    }

    private val presenceChannelEventListener = object: PresenceChannelEventListener {
        override fun onUsersInformationReceived(channelName: String?, users: MutableSet<User>?) {
            users?.let {
                GroupMembersOnlineCache.setOnline(it.map { it.id })
            }
        }

        override fun userSubscribed(channelName: String?, user: User?) {
            GroupMembersOnlineCache.setOnline(user?.id!!, true)
        }

        override fun userUnsubscribed(channelName: String?, user: User?) {
            GroupMembersOnlineCache.setOnline(user?.id!!, false)
        }

        override fun onAuthenticationFailure(message: String?, e: Exception?) {
            // not implemented
        }

        // This relies on presenceChannel having been set by subscribePresenceChannel before the
        // callback runs.
        override fun onSubscriptionSucceeded(channelName: String?) {
            presenceChannel!!.users.forEach {
                GroupMembersOnlineCache.setOnline(it.id, true)
            }
        }

        override fun onEvent(event: PusherEvent?) {
            // A join request to a group the user leads raises the pending-requests notice.
            if (event?.eventName == JOIN_REQUEST_EVENT) {
                val request = org.json.JSONObject(event.data)
                val leaders = request.optJSONArray("leader_ids")
                if (leaders != null && (0 until leaders.length()).any { leaders.getString(it) == user?.peopleUserId }) {
                    android.os.Handler(android.os.Looper.getMainLooper()).post {
                        PendingRequestUtils(LibApplication.getInstance()).newNotification(request.getString("group_id"))
                    }
                }
            }
        }

    }

    private val privateChannelEventListener: PrivateChannelEventListener = object: PrivateChannelEventListener {
        override fun onAuthenticationFailure(message: String?, e: Exception?) {
        }

        override fun onEvent(event: PusherEvent?) {
            // Handled on the main thread, one after another, as the rooms' lists are read and set
            // there.
            event?.let { android.os.Handler(android.os.Looper.getMainLooper()).post {
                // Events that arrive while no chats area is set are dropped.
                chatArea?.let {
                    // Any parse or handler exception is logged and swallowed, so one malformed
                    // event does not escape the listener callback.
                    try {
                        when (event.eventName) {
                            TYPING_EVENT -> {
                                val typingEvent = typingJSonParser.fromJson(event.data)
                                typingEvent?.let {
                                    val chat = chatArea?.getChatRoomViewModel(typingEvent.chatId)
                                    // The user's own typing events are ignored. Members that
                                    // appsGroupsRepository cannot find are also ignored.
                                    if (user?.peopleUserId != typingEvent.peopleUserId) {
                                        appsGroupsRepository.getMember(typingEvent.peopleUserId)?.let {
                                            chat?.updateTypingMember(it, typingEvent.typing)
                                        }
                                    }
                                }
                            }
                            NEW_MESSAGE_EVENT -> {
                                val message = messageJSonParser.fromJson(event.data)
                                message?.let {
                                    val chat = chatArea?.getChatRoomViewModel(message.chatId)
                                    // Messages sent by the current user are not added here.
                                    // Reactions below are applied whatever their sender.
                                    if (user?.peopleUserId != message.userId) {
                                        chat?.addToMessage(message)
                                    }
                                }
                            }
                            REACTION_EVENT -> {
                                val message = messageJSonParser.fromJson(event.data)
                                message?.let {
                                    val chat = chatArea?.getChatRoomViewModel(message.chatId)
                                    chat?.updateMessagesWith(message)
                                }
                            }
                            DELETED_MESSAGE_EVENT -> {
                                val deleteEvent = deleteJSonParser.fromJson(event.data)
                                deleteEvent?.let {
                                    val chat = chatArea?.getChatRoomViewModel(deleteEvent.chatId)
                                    chat?.updateMessagesWith(deleteEvent)
                                }
                            }
                            EDITED_MESSAGE_EVENT -> {
                                val message = messageJSonParser.fromJson(event.data)
                                message?.let {
                                    chatArea?.getChatRoomViewModel(message.chatId)?.updateMessagesWith(message)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Log.w(TAG, "Error receiving event ${event.eventName} for channel ${event.channelName} with data ${event.data}")
                        e.printStackTrace()
                    }
                }
            } }
        }

        override fun onSubscriptionSucceeded(channelName: String?) {
            ongoingSusbscription.remove(channelName)
        }

    }


    private fun getPresenceChannelName(): String {
        // IS_PRODUCTION is true, so the name is always "presence-" followed by the organization
        // id.
        return if (IS_PRODUCTION || !DEBUG) {
            "presence-" + user?.organizationId
        } else {
            "presence-${user?.organizationId}-dev"
        }
    }

    private fun subscribePresenceChannel(newUser: com.vallenor.library.model.User) : PresenceChannel {
        // The check happens before any connection state or user is touched.
        if (newUser.organizationId == null) {
            throw IllegalStateException("No organization set")
        }

        // The subscription below is made whether or not this connect has completed.
        if (getPresencePusher()?.getConnection()?.getState() != ConnectionState.CONNECTED) {
            getPresencePusher()?.connect()
        }
        // The user is stored before subscribing because the authorizer reads it when the channel
        // is authorized, and the channel name is built from its organizationId.
        user = newUser
        presenceChannel = getPresencePusher()?.getPresenceChannel(getPresenceChannelName())
        // A channel already there, subscribed or still subscribing, is reused: Pusher refuses a second
        // subscription to its name.
        if (presenceChannel == null) {
            presenceChannel = getPresencePusher()?.subscribePresence(getPresenceChannelName(), presenceChannelEventListener, JOIN_REQUEST_EVENT)
        }
        return presenceChannel!!
    }

    private fun unsubscribePresenceChannel() {
        if (user == null) {
            throw IllegalStateException("Not logged in")
        }
        getPresencePusher()?.unsubscribe(getPresenceChannelName())
        presencePusher = null
        getPresencePusher()?.disconnect()
        presencePusher = null
        presenceChannel = null
        user = null
    }

    fun connectWithUser(newUser: com.vallenor.library.model.User?, newChurch: Church?) {
        // When the same user is passed again, nothing happens, and the chats area is not replaced
        // either. A logout or a change of organization tears down every connection before anything
        // is resubscribed.
        if (user != newUser) {
            user?.let { oldUser ->
                newUser?.let {
                    if (it.organizationId != oldUser.organizationId) {
                        disconnect()
                    }
                } ?: run {
                    disconnect()
                }
            }
            newUser?.let {
                if (it.organizationId != null) {
                    subscribePresenceChannel(it)
                }
            }
            // A null church or no chats area gives null.
            chatArea = newChurch?.getAreaByType(ChatsArea.AREA_TYPE) as ChatsArea?
        }
    }

    /**
     * Chat channels are unsubscribed before the chats connection is disconnected. Both Pusher
     * instances are dropped, so the next use builds a fresh one.
     */
    fun disconnect() {
        getPresencePusher()?.unsubscribe(getPresenceChannelName())
        getPresencePusher()?.disconnect()
        presencePusher = null
        GroupMembersOnlineCache.clear()
        chatArea?.let {
            for (chat in it.entries) {
                getChatsPusher()?.unsubscribe(chat.pusherChannelName)
            }
        }
        getChatsPusher()?.disconnect()
        chatsPusher = null
    }

    fun sendTypingStatus(chat: Chat, typing: Boolean) {
        // This throws if the chat's channel was never created through subscribeChannel, or if no
        // user is set.
        val channel = getChatsPusher()!!.getPrivateChannel(chat.pusherChannelName)!!
        val adapter = RetrofitServiceBuilder.moshi.adapter(ChatTypingEventDTO::class.java)
        val event = ChatTypingEventDTO(chat.id, user!!.peopleUserId!!, ZonedDateTime.now(), typing)

        // The event is dropped silently unless the channel is subscribed and the connection is up.
        if (channel.isSubscribed() && getChatsPusher()!!.getConnection().getState() == ConnectionState.CONNECTED) {
            channel.trigger(TYPING_EVENT, adapter.toJson(event))
        }
    }

    private fun needsSubscription(channel: PrivateChannel): Boolean {
        return (!channel.isSubscribed) && !ongoingSusbscription.contains(channel.name)
    }

    fun subscribeChannel(chat: Chat): Channel {
        if (getChatsPusher()?.getConnection()?.getState() != ConnectionState.CONNECTED) {
            getChatsPusher()?.connect()
        }
        var result = getChatsPusher()!!.getPrivateChannel(chat.pusherChannelName)
        // The name is recorded before subscribing so that it is in the set whenever the success
        // callback arrives and removes it.
        if (result== null || needsSubscription(result)) {
            ongoingSusbscription.add(chat.pusherChannelName)
            result = getChatsPusher()!!.subscribePrivate(chat.pusherChannelName, privateChannelEventListener)!!
            // Only the event names bound here reach onEvent. A new event type needs both a
            // constant and a bind call.
            result.bind(TYPING_EVENT, privateChannelEventListener)
            result.bind(NEW_MESSAGE_EVENT, privateChannelEventListener)
            result.bind(EDITED_MESSAGE_EVENT, privateChannelEventListener)
            result.bind(REACTION_EVENT, privateChannelEventListener)
            result.bind(DELETED_MESSAGE_EVENT, privateChannelEventListener)
        }

        return result
    }

    private fun needsUnsubscription(channel: PrivateChannel): Boolean {
        // Pending subscriptions count as well, so a channel whose subscription is still in flight
        // is also unsubscribed.
        return (channel.isSubscribed) || ongoingSusbscription.contains(channel.name)
    }

    fun unsubscribeChannel(chat: Chat) {
        val channel = getChatsPusher()!!.getPrivateChannel(chat.pusherChannelName)
        if (channel != null && needsUnsubscription(channel)) {
            getChatsPusher()!!.unsubscribe(chat.pusherChannelName)
        }
    }

}
