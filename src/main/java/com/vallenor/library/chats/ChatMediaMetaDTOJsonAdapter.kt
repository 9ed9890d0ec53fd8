/*
 * Reads and writes ChatMediaMetaDTO as a JSON object with optional "width" and "height" numbers,
 * both handled by one shared nullable Double adapter. fromJson records in a bitmask which names
 * appeared. It then builds the object with the plain constructor when both appeared, or with a
 * reflective constructor that fills the missing ones from the class defaults. toJson always writes
 * both names in a fixed order.
 */
package com.vallenor.library.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "DEPRECATION")
class ChatMediaMetaDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChatMediaMetaDTO>() {
    /**
     * selectName returns this list's index (0 for width, 1 for height) or -1 for any other name,
     * so the when branches below depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("width", "height")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(
            Double::class.javaObjectType,
            emptySet(),
            "width",
        )

    @Volatile
    private var constructorRef: Constructor<ChatMediaMetaDTO>? = null

    override fun fromJson(reader: JsonReader): ChatMediaMetaDTO {
        var width: Double? = null
        var height: Double? = null
        // Starts with every bit set, and each field read clears its own bit, so a bit still set
        // means that parameter takes its default. A JSON null still clears the bit, so an explicit
        // null is kept instead of the default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    width = this.nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    height = this.nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()

        // Clearing bits 1 and 2 from -1 gives -4, meaning both names appeared. With only width
        // present the mask is -2, and the else branch passes it on so height gets its default.
        if (mask0 == -4) {
            @Suppress("UNCHECKED_CAST")
            return ChatMediaMetaDTO(
                width,
                height,
            )
        } else {
            val localConstructor: Constructor<ChatMediaMetaDTO> =
                this.constructorRef ?:
                ChatMediaMetaDTO::class.java.getDeclaredConstructor(
                    Double::class.javaObjectType,
                    Double::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                width,
                height,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: com.squareup.moshi.JsonWriter,
        value_: ChatMediaMetaDTO?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("width")
        this.nullableDoubleAdapter.toJson(writer, value_.width)
        writer.name("height")
        this.nullableDoubleAdapter.toJson(writer, value_.height)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(38) {
            append("GeneratedJsonAdapter(").append("ChatMediaMetaDTO").append(')')
        }
}
