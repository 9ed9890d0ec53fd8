/*
 * Reads and writes ChatMediaThumbnailDTO as a JSON object with "url", "type" and "meta". Both
 * strings share one nullable String adapter, and meta goes to the ChatMediaMetaDTO adapter that
 * Moshi supplies. fromJson records which names appeared in a bitmask and then picks either the
 * plain constructor or a cached reflective one. toJson writes all three names in order.
 */
package com.vallenor.library.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "DEPRECATION")
class ChatMediaThumbnailDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChatMediaThumbnailDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url", "type", "meta")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "url",
        )

    private val nullableChatMediaMetaDTOAdapter: JsonAdapter<ChatMediaMetaDTO?> =
        moshi.adapter(
            ChatMediaMetaDTO::class.java,
            emptySet(),
            "meta",
        )

    @Volatile
    private var constructorRef: Constructor<ChatMediaThumbnailDTO>? = null

    override fun fromJson(reader: JsonReader): ChatMediaThumbnailDTO {
        var url: String? = null
        var type: String? = null
        var meta: ChatMediaMetaDTO? = null
        // Bits 1, 2 and 4 stand for url, type and meta. A repeated name overwrites the earlier
        // value and clears the same bit again.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    url = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    type = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    meta = this.nullableChatMediaMetaDTOAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()

        // Clearing all three bits gives -1 and not 7, which is -8. With only url present the mask
        // is -2, so type and meta take their constructor defaults of null.
        if (mask0 == -8) {
            @Suppress("UNCHECKED_CAST")
            return ChatMediaThumbnailDTO(
                url,
                type,
                meta,
            )
        } else {
            // The Kotlin default-argument constructor takes the three values, the mask and a
            // marker. It is looked up once and stored in the volatile field, so later calls skip
            // the reflective lookup and other threads see the stored reference.
            val localConstructor: Constructor<ChatMediaThumbnailDTO> =
                this.constructorRef ?:
                ChatMediaThumbnailDTO::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    ChatMediaMetaDTO::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }

            return localConstructor.newInstance(
                url,
                type,
                meta,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: com.squareup.moshi.JsonWriter,
        value_: ChatMediaThumbnailDTO?,
    ) {
        // Null is refused here; nullSafe() is the wrapper that writes a JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        this.nullableStringAdapter.toJson(writer, value_.url)
        writer.name("type")
        this.nullableStringAdapter.toJson(writer, value_.type)
        writer.name("meta")
        this.nullableChatMediaMetaDTOAdapter.toJson(writer, value_.meta)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(43) {
            append("GeneratedJsonAdapter(").append("ChatMediaThumbnailDTO").append(')')
        }
}
