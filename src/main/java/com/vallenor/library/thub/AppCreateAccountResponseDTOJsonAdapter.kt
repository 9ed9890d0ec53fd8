/*
 * Converts AppCreateAccountResponseDTO to and from JSON with Moshi, handing each field to its own
 * delegate adapter taken from the Moshi instance at construction. Reading walks the object's names
 * once, collects values into locals and builds the DTO only after the closing brace, so the order
 * of names in the JSON does not matter. Writing emits the names in the fixed order success,
 * message, data. The data adapter is requested with the AsString qualifier read from an annotated
 * field of this class, so the adapter Moshi resolves for that qualifier decides how data is
 * encoded.
 */
package com.vallenor.library.thub

import com.vallenor.library.repository.moshi.AsString
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AppCreateAccountResponseDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<AppCreateAccountResponseDTO>() {
    /**
     * selectName returns a matched name's position in this list, so branches 0, 1 and 2 in
     * fromJson stand for success, message and data; reordering here means reordering those
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "message", "data")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "success")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "message")

    // The qualifier on this field is read back through Types.getFieldJsonQualifierAnnotations
    @field:AsString
    private val nullableAppCreateAccountResponseDataDTOAtAsStringAdapter:
            JsonAdapter<AppCreateAccountResponseDataDTO?> =
        moshi.adapter(
            AppCreateAccountResponseDataDTO::class.java,
            Types.getFieldJsonQualifierAnnotations(
                AppCreateAccountResponseDTOJsonAdapter::class.java,
                "nullableAppCreateAccountResponseDataDTOAtAsStringAdapter",
            ),
            "data",
        )

    override fun toString(): String =
        buildString(49) {
            append("GeneratedJsonAdapter(")
            append("AppCreateAccountResponseDTO")
            append(')')
        }

    override fun fromJson(reader: JsonReader): AppCreateAccountResponseDTO {
        // Locals start as null so an absent name can be told apart from a present one; a repeated
        // name simply overwrites the earlier value.
        var success: Boolean? = null
        var message: String? = null
        var data: AppCreateAccountResponseDataDTO? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for success fails right here, while an absent success
                    // fails only after the object is closed.
                    success =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "success",
                            "success",
                            reader,
                        )
                }
                1 -> message = nullableStringAdapter.fromJson(reader)
                2 -> data = nullableAppCreateAccountResponseDataDTOAtAsStringAdapter.fromJson(
                    reader,
                )
                -1 -> {
                    // Unknown names are skipped together with their values, so extra fields in the
                    // reply are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only success is required; message and data stay null when absent or null in the JSON.
        return AppCreateAccountResponseDTO(
            success = success ?: throw Util.missingProperty("success", "success", reader),
            message = message,
            data = data,
        )
    }

    override fun toJson(writer: JsonWriter, value_: AppCreateAccountResponseDTO?) {
        // Null is refused rather than written as JSON null; nullable output needs the adapter
        // wrapped with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("data")
        nullableAppCreateAccountResponseDataDTOAtAsStringAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
