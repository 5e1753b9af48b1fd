/*
 * Converts RegisterUserOnServerRequest to and from a one-key JSON object. Its only field is
 * nullable and has no default, so reading never fails: a missing or null CreationDateTime gives
 * null, and any other key is skipped.
 */
package com.zenvitor.key.infrastructure.net.definition

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RegisterUserOnServerRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<RegisterUserOnServerRequest>() {
    public override fun fromJson(reader: JsonReader): RegisterUserOnServerRequest {
        var creationDateTime: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated CreationDateTime key keeps the last value read.
                0 -> creationDateTime = creationDateTimeAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RegisterUserOnServerRequest(
                creationDateTime = creationDateTime
        )
    }

    public override fun toJson(writer: JsonWriter, value_: RegisterUserOnServerRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The key is always written; a null value is emitted as JSON null or dropped, according to
        // the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("CreationDateTime")
        creationDateTimeAdapter.toJson(writer, value_.creationDateTime)
        writer.endObject()
    }

    /**
     * The capacity 49 is the exact length of the built string.
     */
    public override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("RegisterUserOnServerRequest").append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("CreationDateTime")

    private val creationDateTimeAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "creationDateTime")
}
