/*
 * Converts ChatMediaDTO to and from JSON by hand with Moshi's streaming reader and writer.
 * fromJson matches each key to a value adapter built once in the constructor and records the keys
 * it sees in a bitmask. The mask then decides between the plain constructor and a cached
 * reflective one that fills in defaults. toJson writes the five names in a fixed order.
 */
package com.vallenor.library.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChatMediaDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChatMediaDTO>() {
  /**
   * The indices must match the when branches in fromJson, with source at 0 through meta at 4.
   * selectName returns -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("source", "url", "type",
      "thumbnail", "meta")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "source")

  private val nullableChatMediaThumbnailDTOAdapter: JsonAdapter<ChatMediaThumbnailDTO?> =
      moshi.adapter(ChatMediaThumbnailDTO::class.java, emptySet(), "thumbnail")

  private val nullableChatMediaMetaDTOAdapter: JsonAdapter<ChatMediaMetaDTO?> =
      moshi.adapter(ChatMediaMetaDTO::class.java, emptySet(), "meta")

  /**
   * The constructor is looked up once and cached. Two threads that race here may both look it up,
   * and each stores the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<ChatMediaDTO>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ChatMediaDTO").append(')')
    }

  override fun fromJson(reader: JsonReader): ChatMediaDTO {
    var source: String? = null
    var url: String? = null
    var type: String? = null
    var thumbnail: ChatMediaThumbnailDTO? = null
    var meta: ChatMediaMetaDTO? = null
    // Starts with all bits set. Each known key clears its own bit, source bit 0 through meta bit
    // 4. For example, JSON holding only url and type leaves the mask at 0xfffffff9.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            source = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
          }
        1 -> {
            url = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
          }
        2 -> {
            type = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
          }
        3 -> {
            thumbnail = nullableChatMediaThumbnailDTOAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffff7.toInt()
          }
        4 -> {
            meta = nullableChatMediaMetaDTOAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffef.toInt()
          }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // This value is -1 with the low five bits cleared, so it is reached only when all five keys
    // appeared, even if their values were null.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set
      return ChatMediaDTO(
          source = source,
          url = url,
          type = type,
          thumbnail = thumbnail,
          meta = meta
      )
    }
    // Otherwise this calls the constructor that takes the five values plus an int mask and a
    // marker. Kotlin uses the default for each parameter whose bit is still set.
    val localConstructor: Constructor<ChatMediaDTO> = this.constructorRef ?:
        ChatMediaDTO::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, ChatMediaThumbnailDTO::class.java, ChatMediaMetaDTO::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    return localConstructor.newInstance(
        source,
        url,
        type,
        thumbnail,
        meta,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChatMediaDTO?) {
    // A null value is rejected here. nullSafe() must wrap this adapter so that nulls are handled
    // outside it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("source")
    nullableStringAdapter.toJson(writer, value_.source)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("thumbnail")
    nullableChatMediaThumbnailDTOAdapter.toJson(writer, value_.thumbnail)
    writer.name("meta")
    nullableChatMediaMetaDTOAdapter.toJson(writer, value_.meta)
    writer.endObject()
  }
}
