/*
 * Converts chat message JSON objects to ChatMessageDTO instances and back with Moshi, delegating
 * each property to a per-type adapter obtained once from the Moshi instance at construction.
 * fromJson reads keys in any order and records in a bit mask which optional properties appeared.
 * It then builds the object either through the primary constructor or through a constructor found
 * by reflection and cached in constructorRef. toJson writes all twelve keys in a fixed order. The
 * only state that changes after construction is that cached constructor, so one adapter instance
 * can serve many calls.
 */
package com.vallenor.library.chats

import com.vallenor.library.peoplegroups.GroupEventDetailsDTO
import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.time.ZonedDateTime
import java.lang.reflect.Constructor

class ChatMessageDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatMessageDTO>() {
    /**
     * selectName returns the position of the matched key in this list, so the case numbers in
     * fromJson must follow this order; the reply key is spelled replay_to both here and in toJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "message_id", "organization_id",
        "chat_id", "user_id", "text_message", "event", "media", "replay_to",
        "reactions", "created_at", "updated_at")

    /**
     * Shared by every nullable string key; the same String adapter type is also held as
     * stringAdapter, whose callers in fromJson do the null checks themselves.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "chatId")

    private val nullableGroupEventDetailsDTOAdapter: JsonAdapter<GroupEventDetailsDTO?> =
        moshi.adapter(GroupEventDetailsDTO::class.java, emptySet(), "event")

    private val nullableListOfChatMediaDTOAdapter: JsonAdapter<List<ChatMediaDTO>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ChatMediaDTO::class.java),
        emptySet(), "media")

    /**
     * A reply is another message object, read and written through the adapter Moshi returns for
     * ChatMessageDTO.
     */
    private val nullableChatMessageDTOAdapter: JsonAdapter<ChatMessageDTO?> =
        moshi.adapter(ChatMessageDTO::class.java, emptySet(), "replyTo")

    private val nullableListOfChatMessageReactionDTOAdapter: JsonAdapter<List<ChatMessageReactionDTO>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ChatMessageReactionDTO::class.java),
            emptySet(), "reactions")

    @field:InstantWithMicro
    private val zonedDateTimeAtInstantWithMicroAdapter: JsonAdapter<ZonedDateTime> =
        moshi.adapter(ZonedDateTime::class.java, Types.getFieldJsonQualifierAnnotations(ChatMessageDTOJsonAdapter::class.java,
            "zonedDateTimeAtInstantWithMicroAdapter"), "createdAt")

    @field:InstantWithMicro
    private val nullableZonedDateTimeAtInstantWithMicroAdapter: JsonAdapter<ZonedDateTime?> =
        moshi.adapter(ZonedDateTime::class.java, Types.getFieldJsonQualifierAnnotations(ChatMessageDTOJsonAdapter::class.java,
            "nullableZonedDateTimeAtInstantWithMicroAdapter"), "updatedAt")

    @Volatile
    private var constructorRef: Constructor<ChatMessageDTO>? = null

    override fun fromJson(reader: JsonReader): ChatMessageDTO {
        var id: String? = null
        var messageId: String? = null
        var organizationId: String? = null
        var chatId: String? = null
        var userId: String? = null
        var textMessage: String? = null
        var event: GroupEventDetailsDTO? = null
        var media: List<ChatMediaDTO>? = null
        var replyTo: ChatMessageDTO? = null
        var reactions: List<ChatMessageReactionDTO>? = null
        var createdAt: ZonedDateTime? = null
        var updatedAt: ZonedDateTime? = null
        // Starts with every bit set; bit n is cleared when the key at option index n is read, but
        // only for id, message_id, organization_id, text_message, event, media, replay_to and
        // reactions. Reading an explicit null still clears the bit, so that property gets null
        // instead of its default.
        var _mask0 = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed whole, nested values included, so the reader stays
                    // aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x00000001.inv()
                }
                1 -> {
                    messageId = nullableStringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x00000002.inv()
                }
                2 -> {
                    organizationId = nullableStringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x00000004.inv()
                }
                3 -> {
                    // A JSON null here fails at once, while a missing chat_id is only caught after
                    // the loop.
                    chatId = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("chatId", "chat_id",
                        reader)
                }
                4 -> {
                    userId = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("userId", "user_id",
                        reader)
                }
                5 -> {
                    textMessage = nullableStringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x00000020.inv()
                }
                6 -> {
                    event = nullableGroupEventDetailsDTOAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x00000040.inv()
                }
                7 -> {
                    media = nullableListOfChatMediaDTOAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x00000080.inv()
                }
                8 -> {
                    replyTo = nullableChatMessageDTOAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x00000100.inv()
                }
                9 -> {
                    reactions = nullableListOfChatMessageReactionDTOAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x00000200.inv()
                }
                10 -> {
                    createdAt = zonedDateTimeAtInstantWithMicroAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("createdAt",
                        "created_at", reader)
                }
                // updated_at clears no mask bit, so when it is absent null is passed on to the
                // constructor.
                11 -> updatedAt = nullableZonedDateTimeAtInstantWithMicroAdapter.fromJson(reader)

            }
        }
        reader.endObject()
        // Every property with a default value was present, so the primary constructor can be used directly.
        if (_mask0 == 0xfffffc18.toInt()) {
            // These checks turn an absent required key into a missing-property error and let the
            // compiler treat the values as non-null below.
            if (chatId == null) {
                throw Util.missingProperty("chatId", "chat_id", reader)
            }
            if (userId == null) {
                throw Util.missingProperty("userId", "user_id", reader)
            }
            if (createdAt == null) {
                throw Util.missingProperty("createdAt", "created_at", reader)
            }
            return ChatMessageDTO(
                id = id,
                message_id = messageId,
                organizationId = organizationId,
                chatId = chatId,
                userId = userId,
                text = textMessage,
                event = event,
                media = media,
                replyTo = replyTo,
                reactions = reactions,
                createdAt = createdAt,
                updatedAt = updatedAt
            )
        } else {
            // The synthetic defaults constructor fills in the properties whose mask bits are still set.
            @Suppress("UNCHECKED_CAST")
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                // Parameter types must match ChatMessageDTO's twelve properties in declaration
                // order, followed by the Int mask and the marker type; if the class's constructor
                // changes, this list must change with it or getDeclaredConstructor throws
                // NoSuchMethodException.
                localConstructor = ChatMessageDTO::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, GroupEventDetailsDTO::class.java,
                    List::class.java, ChatMessageDTO::class.java, List::class.java, ZonedDateTime::class.java,
                    ZonedDateTime::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // Arguments follow the same order, with the trailing null filling the marker
            // parameter. Required values are checked here too because the mask does not track
            // them.
            return localConstructor.newInstance(id, messageId, organizationId, chatId ?:
            throw Util.missingProperty("chatId", "chat_id", reader), userId ?:
            throw Util.missingProperty("userId", "user_id", reader), textMessage,
                event, media, replyTo, reactions, createdAt ?: throw Util.missingProperty("createdAt",
                    "created_at", reader), updatedAt, _mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ChatMessageDTO?) {
        if (value_ == null) {
            throw  NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written in option order, with null values handed to the nullable adapters;
        // the names match those fromJson accepts, so the output can be read back.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("message_id")
        nullableStringAdapter.toJson(writer, value_.message_id)
        writer.name("organization_id")
        nullableStringAdapter.toJson(writer, value_.organizationId)
        writer.name("chat_id")
        stringAdapter.toJson(writer, value_.chatId)
        writer.name("user_id")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("text_message")
        nullableStringAdapter.toJson(writer, value_.text)
        writer.name("event")
        nullableGroupEventDetailsDTOAdapter.toJson(writer, value_.event)
        writer.name("media")
        nullableListOfChatMediaDTOAdapter.toJson(writer, value_.media)
        writer.name("replay_to")
        nullableChatMessageDTOAdapter.toJson(writer, value_.replyTo)
        writer.name("reactions")
        nullableListOfChatMessageReactionDTOAdapter.toJson(writer, value_.reactions)
        writer.name("created_at")
        zonedDateTimeAtInstantWithMicroAdapter.toJson(writer, value_.createdAt)
        writer.name("updated_at")
        nullableZonedDateTimeAtInstantWithMicroAdapter.toJson(writer, value_.updatedAt)
        writer.endObject()
    }

    override fun toString(): String {
        // Always returns the fixed label GeneratedJsonAdapter(ChatMessageDTO); the capacity 36
        // only presizes the builder.
        return StringBuilder(36).apply {
            append("GeneratedJsonAdapter(").append("ChatMessageDTO").append(')')
        }.toString()
    }
}
