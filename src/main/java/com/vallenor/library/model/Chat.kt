/*
 * A chat of the signed-in user, presented as an Entry so it can sit in lists and open like other
 * entries. Its arguments bundle carries the church, area and chat ids used to open it. It never
 * has a video, and it has no summary or date unless they are set. Two chats are equal when their
 * ids match, whatever their other fields, so an updated copy of a chat counts as the same chat.
 */
package com.vallenor.library.model

import android.os.Bundle
import androidx.core.os.bundleOf
import com.vallenor.library.LibApplication
import com.vallenor.library.area.ChatsArea
import java.time.ZonedDateTime
import java.util.Date

/**
 * A chat of the signed-in user: the chat of one of their groups (the chat id is the group id).
 */
class Chat(
    override val id: String,
    val churchId: String,
    override val areaId: String?,
    var title: String?,
    override var imageURL: String?,
    val pusherChannelName: String,
    var unreadMessagesCount: Int,
    var lastMessage: ChatMessage?,
    var lastReadMessageReadAt: ZonedDateTime?,
    val group: PeopleGroup?
) : Entry {
    /**
     * A new bundle is built on each read, holding only the three ids.
     */
    override val arguments: Bundle
        get() = bundleOf(
            LibApplication.XTRA_CHURCH_ID to churchId,
            LibApplication.XTRA_AREA_ID to areaId,
            LibApplication.XTRA_ENTRY_ID to id
        )
    override val areaType: String get() = ChatsArea.AREA_TYPE
    override var summary: String? = null
    /**
     * A blank URL counts as no image.
     */
    override fun hasImageURL(): Boolean = !imageURL.isNullOrBlank()
    override val videoURL: String? get() = null
    override fun hasVideoURL(): Boolean = false
    override var date: Date? = null
    override val statLogParameters: Map<String, String> get() = mapOf("chat" to id)

    /**
     * Only the id is compared, which matches hashCode below.
     */
    override fun equals(other: Any?): Boolean = other is Chat && other.id == id
    override fun hashCode(): Int = id.hashCode()
}
