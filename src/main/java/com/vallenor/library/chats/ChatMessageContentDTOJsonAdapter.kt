/*
 * Reads and writes ChatMessageContentDTO as a JSON object keyed "text_message", "event" and
 * "media", with the first key mapped to the text property. Each field has its own nullable adapter
 * from Moshi, and the media adapter is built for List<ChatMediaDTO>. fromJson tracks which names
 * are present in a bitmask. It returns either the plain constructor's result or one from the
 * cached default-argument constructor. toJson writes all three names in that order.
 */
package com.vallenor.library.chats

import com.vallenor.library.peoplegroups.GroupEventDetailsDTO
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "DEPRECATION", "RedundantVisibilityModifier")
class ChatMessageContentDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChatMessageContentDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("text_message", "event", "media")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "text",
        )

    private val nullableGroupEventDetailsDTOAdapter: JsonAdapter<GroupEventDetailsDTO?> =
        moshi.adapter(
            GroupEventDetailsDTO::class.java,
            emptySet(),
            "event",
        )

    /**
     * The parameterized type carries the element type, so each array element is decoded by the
     * ChatMediaDTO adapter.
     */
    private val nullableListOfChatMediaDTOAdapter: JsonAdapter<List<ChatMediaDTO>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ChatMediaDTO::class.java),
            emptySet(),
            "media",
        )

    @Volatile
    private var constructorRef: Constructor<ChatMessageContentDTO>? = null

    override fun fromJson(reader: JsonReader): ChatMessageContentDTO {
        var text: String? = null
        var event: GroupEventDetailsDTO? = null
        var media: List<ChatMediaDTO>? = null
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    text = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    event = this.nullableGroupEventDetailsDTOAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    media = this.nullableListOfChatMediaDTOAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()

        // For example, {"text_message":"hi"} clears only bit 1 and leaves -2, so event and media
        // fall back to their null defaults through the reflective constructor.
        return if (mask0 == -8) {
            @Suppress("UNCHECKED_CAST")
            ChatMessageContentDTO(
                text,
                event,
                media,
            )
        } else {
            // Generic types are erased at runtime, so the list parameter is looked up as raw List.
            val localConstructor: Constructor<ChatMessageContentDTO> =
                this.constructorRef ?:
                ChatMessageContentDTO::class.java.getDeclaredConstructor(
                    String::class.java,
                    GroupEventDetailsDTO::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            localConstructor.newInstance(
                text,
                event,
                media,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: com.squareup.moshi.JsonWriter,
        value_: ChatMessageContentDTO?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The text property is written under "text_message", the same key fromJson reads, so this
        // adapter can read its own output back.
        writer.name("text_message")
        this.nullableStringAdapter.toJson(writer, value_.text)
        writer.name("event")
        this.nullableGroupEventDetailsDTOAdapter.toJson(writer, value_.event)
        writer.name("media")
        this.nullableListOfChatMediaDTOAdapter.toJson(writer, value_.media)
        writer.endObject()
    }

    /**
     * Capacity 43 is the exact result length: 21 characters of prefix, 21 of class name and the
     * closing parenthesis.
     */
    override fun toString(): String =
        buildString(43) {
            append("GeneratedJsonAdapter(").append("ChatMessageContentDTO").append(')')
        }
}
