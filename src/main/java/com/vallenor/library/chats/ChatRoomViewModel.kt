/*
 * Backs one chat room screen: the chat is looked up lazily the first time `chat` is observed, and
 * every other action runs only once `chat.value` is non-null, otherwise doing nothing or logging a
 * warning. Server calls go through the repository on the IO dispatcher, and each result is folded
 * into a status LiveData plus the shared `error` event. The message list is never edited in place;
 * each change builds a copy and replaces the whole value. Socket events arrive as DTOs and are
 * merged through `addToMessage` and the `updateMessagesWith` overloads, while outgoing media
 * passes through `uploadMedia`, which transcodes MP4 video before upload.
 */
package com.vallenor.library.chats

import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.vallenor.library.LibApplication
import com.vallenor.library.area.ChatsArea
import com.vallenor.library.model.CHATMESSAGE_TYPE
import com.vallenor.library.model.Chat
import com.vallenor.library.model.ChatMediaMeta
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.ChatMessageMedia
import com.vallenor.library.model.ChatMessageMediaThumbnail
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.FileUtils
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.SingleLiveEvent
import com.otaliastudios.transcoder.Transcoder
import com.otaliastudios.transcoder.TranscoderListener
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatRoomViewModel(application: Application,
                        val church: Church,
                        val chatId: String
): AndroidViewModel(application) {

    companion object {
        private const val DEBUG = false
        internal val TAG = ChatRoomViewModel::class.java.simpleName
    }

    /**
     * The church must hold an area of this type; the cast throws during construction when
     * `getAreaByType` returns anything else.
     */
    val area : ChatsArea = church.getAreaByType(ChatsArea.AREA_TYPE) as ChatsArea
    val repository = AppsChatsRepository

    /**
     * Tracks loading of the chat and its message list, while `messageNetworkStatus` tracks
     * single-message operations; both report failures through the same `error` event.
     */
    val networkStatus = MutableLiveData<NetworkState.Status>()
    val error = SingleLiveEvent<ErrorResult>()

    /**
     * Backing list for typing members; `updateTypingMember` posts copies of it so observers never
     * hold the list that is being changed.
     */
    private val typingMembersList = arrayListOf<PeopleGroupMember>()
    val typingMembers = MutableLiveData<List<PeopleGroupMember>>(typingMembersList)
    /**
     * Example: one member "Ann Lee" gives "Ann Lee is typing...", two members give their first
     * names joined by "and", and three or more give the generic text.
     */
    val activityMessage = typingMembers.map {
        return@map when {
            it.isNullOrEmpty() -> ""
            it.size == 1 -> String.format("%s is typing...", it[0].getFullName())
            it.size == 2 -> String.format("%s and %s are typing...", it[0].getFirstName(), it[1].getFirstName())
            else -> "Multiple users are typing..."
        }
    }

    /**
     * The builder block runs only once the LiveData is first observed, after construction, so
     * `unreadMessagesCount`, which is declared below, is already set when the block posts to it. A
     * missing chat id emits null, and every later action then stays inactive.
     */
    val chat: MutableLiveData<Chat> = liveData {
        networkStatus.postValue(NetworkState.Status.RUNNING)
        area.loadChats()
        val temp = area.getEntryById(chatId)
        if (temp != null)
            unreadMessagesCount.postValue(temp.unreadMessagesCount)
        emit(temp)
    } as MutableLiveData<Chat>

    /**
     * Set from the loaded chat, then raised by `addToMessage` and recomputed by
     * `updateLastReadMessage`.
     */
    val unreadMessagesCount = MutableLiveData<Int>()

    /**
     * Always replaced by a new list, never changed in place, so observers can compare old and new
     * values.
     */
    val messages: MutableLiveData<List<ChatMessage>> = MutableLiveData<List<ChatMessage>>()
    val draftedMessage: MutableLiveData<ChatMessage> = MutableLiveData<ChatMessage>()

    val messageNetworkStatus = MutableLiveData<NetworkState.Status>()

    /**
     * For chat-level failures; `postMessageError` below is the per-message counterpart.
     */
    internal fun postError(errorValue: ErrorResult) {
        networkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(errorValue)
    }

    internal fun postMessageError(errorValue: ErrorResult) {
        messageNetworkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(errorValue)
    }

    /**
     * The `!!` throws when `FileUtils` cannot resolve the uri to a file path.
     */
    private fun uploadMedia(context: Context, chatId: String, uri: Uri, onUpload: (ChatMessageMedia?) -> Unit) {
        val filePath = FileUtils.getPath(context, uri)!!
        val file: File = File(filePath)
        uploadMedia(context, chatId, file, onUpload)
    }

    /**
     * `onUpload` is called from the IO thread, with null on failure or with media built from the
     * response. Fields missing from the response stay null in the media and are not replaced.
     */
    private fun uploadMedia(context: Context, chatId: String, file: File, onUpload: (ChatMessageMedia?) -> Unit) {
        messageNetworkStatus.postValue(NetworkState.Status.RUNNING)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val result = repository.uploadMedia(context, area, chatId, file)
                result.fold(ifLeft = {
                    postMessageError(it)
                    onUpload(null)
                }, {
                    // Convert ChatMediaDTO to ChatMessageMedia
                    val messageMedia = ChatMessageMedia("uploaded", it.data?.url, it.data?.type,
                        ChatMessageMediaThumbnail(it.data?.thumbnail?.url, it.data?.thumbnail?.type,
                            ChatMediaMeta(it.data?.thumbnail?.meta?.width, it.data?.thumbnail?.meta?.height)
                        ),
                        ChatMediaMeta(it.data?.meta?.width, it.data?.meta?.height)
                    )
                    // The caller gets the media before SUCCESS is posted.
                    onUpload(messageMedia)
                    messageNetworkStatus.postValue(NetworkState.Status.SUCCESS)
                })
            }
        }
    }

    /**
     * Appends a message pushed by the socket, sets it as the chat's last message and may raise the
     * unread count. Example: the last read time is 10:00 and another user's message dated 10:05
     * arrives, so the count goes from 3 to 4. With `lastReadMessageReadAt` unset, every foreign
     * message counts.
     */
    fun addToMessage(messageDTO: ChatMessageDTO) {
        val c = chat.value
        c?.run {
            // A DTO that the repository cannot turn into a message is dropped without any log.
            repository.createMessageFromDTO(this, messageDTO)?.let {
                // The current list is copied into a new one before it is set (on the main
                // thread, where PusherClient hands its events), so observers get a fresh list
                // instead of a changed one.
                val temp = arrayListOf<ChatMessage>()
                this@ChatRoomViewModel.messages.value?.run {
                    temp.addAll(this)
                }
                temp.add(it)
                this.lastMessage = it
                // Update unread message count
                val app = (getApplication<LibApplication>())
                val user = app.getTHubUtils().getUser()

                // Own messages never count as unread; the check compares `peopleUserId`, so when
                // no user is signed in, any message whose author has an id counts.
                if (user?.peopleUserId != it.author?.peopleUserId) {
                    if (this.lastReadMessageReadAt == null || this.lastReadMessageReadAt!!.isBefore(it.createdAt)) {
                        // Inside `run` this is the `Chat`'s own counter, which is changed first
                        // and then posted to the view model's LiveData.
                        unreadMessagesCount +=1
                        this@ChatRoomViewModel.unreadMessagesCount.postValue(this.unreadMessagesCount)
                    }
                }
                // Set synchronously with `value`, so this must run on the main thread.
                this@ChatRoomViewModel.messages.value = temp
            }
        } ?: run{
            Log.w(TAG, "addToMessages() Received a message for a chat but it's not initialized yet. chat.id: " + chatId)
        }
    }

    /**
     * Does nothing, and logs nothing, before the chat loads. On success the list is left alone;
     * the removal arrives through the delete overload of `updateMessagesWith`.
     */
    fun deleteMessage(message: ChatMessage) {
        val c = chat.value
        c?.run {
            this@ChatRoomViewModel.messageNetworkStatus.postValue(NetworkState.Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val result = this@ChatRoomViewModel.repository.deleteMessage(this@ChatRoomViewModel.area, this@run.id, message)
                    result.fold(ifLeft = {
                        postMessageError(it)
                    }, ifRight = {
                        // don't update messages, expect a delete event
                        this@ChatRoomViewModel.messageNetworkStatus.postValue(
                            NetworkState.Status.SUCCESS)
                    })
                }
            }
        }
    }

    /**
     * Passes null for all three paging arguments and replaces the whole list with the returned
     * items, so messages added earlier by events or sends are discarded.
     */
    fun loadMessages() {
        val c = chat.value
        c?.run {
            this@ChatRoomViewModel.networkStatus.postValue(NetworkState.Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val pagedResult = this@ChatRoomViewModel.repository.loadMessages(this@ChatRoomViewModel.area, this@run.id, null, null, null)
                    pagedResult.fold (ifLeft = {
                        postError(it)
                    }, ifRight = {
                        this@ChatRoomViewModel.messages.postValue(it.items)
                        this@ChatRoomViewModel.networkStatus.postValue(NetworkState.Status.SUCCESS)
                    })
                }
            }
        } ?: run {
            Log.w(TAG, "loadMessages() chat but it's not initialized yet. chat.id: " + chatId)
        }
    }


    /**
     * `onSend` runs on the IO thread. On success the returned message is appended on the main
     * thread after SUCCESS is posted.
     */
    fun sendMessage(text: String, media: ChatMessageMedia? = null, onSend: (Boolean) -> Unit) {
        val c = chat.value
        c?.run {
            this@ChatRoomViewModel.messageNetworkStatus.postValue(NetworkState.Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val result = this@ChatRoomViewModel.repository.sendMessage(this@ChatRoomViewModel.area, this@run.id, text, media)
                    result.fold(ifLeft = {
                        postMessageError(it)
                        onSend(false)
                    }, ifRight = {
                        this@ChatRoomViewModel.messageNetworkStatus.postValue(
                            NetworkState.Status.SUCCESS)
                        onSend(true)
                        // The list is read and set on the main thread, after the updates already
                        // on their way there.
                        withContext(Dispatchers.Main) {
                            // Copy, append, then set, keeping the list immutable to observers.
                            val temp = arrayListOf<ChatMessage>()
                            this@ChatRoomViewModel.messages.value?.run {
                                temp.addAll(this)
                            }
                            temp.add(it)
                            this@ChatRoomViewModel.messages.value = temp
                        }
                    })
                }
            }
        } ?: run {
            Log.w(TAG, "sendMessage() but it's not initialized yet. chat.id: " + chatId)
        }
    }

    /**
     * On success the reacted message is swapped by id for the server's version; no log is written
     * when the chat has not loaded.
     */
    fun sendReactionToMessage(message: ChatMessage, emoji: String) {
        val c = chat.value
        c?.run {
            this@ChatRoomViewModel.messageNetworkStatus.postValue(NetworkState.Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val result = this@ChatRoomViewModel.repository.react(this@ChatRoomViewModel.area, this@run.id, message, emoji)
                    result.fold(ifLeft = {
                        postMessageError(it)
                    }, ifRight = {
                        // replace message, in the list as the main thread holds it
                        withContext(Dispatchers.Main) {
                            val temp = arrayListOf<ChatMessage>()
                            this@ChatRoomViewModel.messages.value?.run {
                                temp.addAll(this)
                            }
                            // `find` returns the list's own element, so `indexOf` locates it; when
                            // the id is absent, `oldMsg` is null, the index is -1 and an unchanged
                            // copy is set.
                            var oldMsg = temp.find { msg: ChatMessage -> msg.id.equals(message.id) }
                            var index = temp.indexOf(oldMsg)
                            if (index != -1)
                                temp[index] = it
                            this@ChatRoomViewModel.messages.value = temp
                        }
                        this@ChatRoomViewModel.messageNetworkStatus.postValue(
                            NetworkState.Status.SUCCESS)
                    })
                }
            }
        }
    }


    /**
     * Typing signals go out over the socket client and are skipped until the chat has loaded.
     */
    fun startTyping() {
        val c = chat.value
        c?.run {
            PusherClient.sendTypingStatus(this, true)
        }
    }

    fun stopTyping() {
        val c = chat.value
        c?.run {
            PusherClient.sendTypingStatus(this, false)
        }
    }

    /**
     * Counts TEXT and EVENT messages after `message` as still unread. Example: in a list of five
     * with `message` at index 1, and indices 2 to 4 typed TEXT, EVENT and another type, the count
     * is 2. The server update runs even when `message` is not in the list.
     */
    fun updateLastReadMessage(message: ChatMessage) {
        var msgIndex = 0
        var unreadCount = 0
        var c = chat.value
        c?.run {
            val temp = this@ChatRoomViewModel.messages.value
            temp?.let {
                msgIndex = temp.indexOf(message)
                // `indexOf` matches by equality, not id; with no match the local count is left
                // unchanged.
                if (msgIndex >= 0) {
                    for (x in msgIndex + 1 until temp.size) {
                        val m = temp[x]
                        if (m.msgType == CHATMESSAGE_TYPE.TEXT || m.msgType == CHATMESSAGE_TYPE.EVENT)
                            unreadCount++
                    }
                    // Posts only when no count is set yet or the count differs, which avoids a
                    // redundant update.
                    if (this@ChatRoomViewModel.unreadMessagesCount.value == null || unreadCount != this@ChatRoomViewModel.unreadMessagesCount.value) {
                        this.unreadMessagesCount = unreadCount
                        this@ChatRoomViewModel.unreadMessagesCount.postValue(this.unreadMessagesCount)
                    }
                }
            }
            // On success the chat's read time becomes the message's creation time, and the chat is
            // re-posted so observers see it.
            this@ChatRoomViewModel.messageNetworkStatus.postValue(NetworkState.Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val result = this@ChatRoomViewModel.repository.updateLastReadMessage(this@ChatRoomViewModel.area, this@run.id, message)
                    result.fold(ifLeft = {
                        postMessageError(it)
                    }, ifRight = {
                        this@run.lastReadMessageReadAt = message.createdAt
                        this@ChatRoomViewModel.chat.postValue(this@run)
                        this@ChatRoomViewModel.messageNetworkStatus.postValue(
                            NetworkState.Status.SUCCESS)
                    })
                }
            }
        }
    }



    /**
     * Replaces a listed message with the DTO's version. It returns false when the chat is not
     * loaded, the DTO yields no message, or no listed message has the same id; all three cases
     * reach the same warning.
     */
    fun updateMessagesWith(messageDTO: ChatMessageDTO) : Boolean {
        val c = chat.value
        c?.run {
            val msg = repository.createMessageFromDTO(this, messageDTO)
            msg?.run {
                val temp = arrayListOf<ChatMessage>()
                this@ChatRoomViewModel.messages.value?.run {
                    temp.addAll(this)
                }

                // Here `this` is the newly built message, so the search is by its id.
                var oldMsg = temp.find { old: ChatMessage -> old.id.equals(this.id) }
                oldMsg?.run {
                    var index = temp.indexOf(oldMsg)
                    if (index > -1)
                        temp.set(index, msg)
                    this@ChatRoomViewModel.messages.value = temp
                    // Because `run` is inline, this returns from `updateMessagesWith` itself.
                    return true
                }
            }
        }
        Log.w(TAG, "updateMessagesWith() chat but it's not initialized yet. chat.id: " + chatId)
        return false
    }

    /**
     * Drops every listed message whose id matches the deleted one, setting the list synchronously
     * on the calling thread.
     */
    fun updateMessagesWith(deleteDTO : PusherClient.ChatDeleteEventDTO) : Boolean{
        var c =  chat.value

        c?.run {
            val temp = arrayListOf<ChatMessage>()
            this@ChatRoomViewModel.messages.value?.run {
                // This returns true even when the id is absent or no messages are loaded yet. In
                // the second case an empty list is set.
                temp.addAll(this.filter { !it.id.equals(deleteDTO.id) })
            }
            this@ChatRoomViewModel.messages.value = temp
            return true
        }

        Log.w(TAG, "updateMessagesWith() Delete but it's not initialized yet. chat.id: " + chatId)
        return false
    }

    /**
     * Membership uses `PeopleGroupMember` equality. Adding a member already present, or removing
     * one who is absent, posts nothing, so observers see a change only when the set really
     * changed.
     */
    fun updateTypingMember(member: PeopleGroupMember, typing: Boolean) {
        when (typing) {
            true -> if (!typingMembersList.contains(member)) { typingMembersList.add(member); typingMembers.postValue(typingMembersList.toList()) }
            else -> if (typingMembersList.remove(member)) typingMembers.postValue(typingMembersList.toList())
        }
    }

    /**
     * MP4 video is first transcoded into a temp file and other types are uploaded straight from
     * the uri. Nothing happens before the chat loads, and each failure or cancel reaches
     * `onUpload` with null.
     */
    fun uploadMedia(context: Context, imageUri: Uri, onUpload: (ChatMessageMedia?) -> Unit) {
        val c = chat.value
        c?.run {
            val filePath = FileUtils.getPath(context, imageUri)!!
            val file = File(filePath)

            if (with(FileUtils) { file.getMimeType() } == "video/mp4") {
                // Created in the default temp directory with the given prefix and suffix.
                val compressedVideo = File.createTempFile("tithely_upload_", ".mp4")

                // The stream stays open so its descriptor remains valid during transcoding; each
                // terminal listener callback closes it.
                val fIn = FileInputStream(file)
                val fileDescriptor = fIn.fd
                Transcoder.into(compressedVideo.absolutePath)
                    .addDataSource(fileDescriptor)
                    .setListener(object : TranscoderListener {
                        override fun onTranscodeProgress(progress: Double) {
                        }

                        override fun onTranscodeCompleted(successCode: Int) {
                            fIn.close()
                            // When no transcoding was needed the output file is not written: send the original
                            uploadMedia(context, c.id, if (successCode == Transcoder.SUCCESS_NOT_NEEDED) file else compressedVideo, onUpload)
                        }

                        // A cancelled transcode uploads nothing and reports null.
                        override fun onTranscodeCanceled() {
                            fIn.close()
                            onUpload(null)
                        }

                        // The failure is printed but not posted to `error`, so the screen learns
                        // of it only through the null callback.
                        override fun onTranscodeFailed(exception: Throwable) {
                            fIn.close()
                            exception.printStackTrace()
                            onUpload(null)
                        }
                    }).transcode()
            } else {
                // Non-video files take the uri overload, which resolves the path again before
                // uploading.
                uploadMedia(context, c.id, imageUri, onUpload)
            }
        }

    }

}
