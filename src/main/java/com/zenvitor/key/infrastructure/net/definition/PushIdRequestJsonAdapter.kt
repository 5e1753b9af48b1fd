/*
 * Converts PushIdRequest to and from a JSON object. fromJson reads the keys in any order into
 * locals, skips unknown ones, and builds the request when the object ends; because the class has
 * no defaults, absent optional keys become null. AppId and OsId can fail in two ways: an explicit
 * null throws unexpectedNull while reading, and a missing key throws missingProperty at
 * construction.
 */
package com.zenvitor.key.infrastructure.net.definition

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PushIdRequestJsonAdapter(moshi: Moshi) : JsonAdapter<PushIdRequest>() {
    public override fun fromJson(reader: JsonReader): PushIdRequest {
        var senderId: String? = null
        var creationDateTime: String? = null
        var pushId: String? = null
        var appId: String? = null
        var osId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Branch numbers match the order of the names in options; a repeated key overwrites
            // the earlier value.
            when (reader.selectName(options)) {
                0 -> senderId = stringAdapter.fromJson(reader)
                1 -> creationDateTime = stringAdapter.fromJson(reader)
                2 -> pushId = stringAdapter.fromJson(reader)
                3 -> appId = appIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId",
                "AppId", reader)
                // OsId reuses the non-null adapter built for AppId, since both are required
                // Strings.
                4 -> osId = appIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("osId", "OsId",
            reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PushIdRequest(
                senderId = senderId,
                creationDateTime = creationDateTime,
                pushId = pushId,
                appId = appId ?: throw Util.missingProperty("appId", "AppId", reader),
                osId = osId ?: throw Util.missingProperty("osId", "OsId", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: PushIdRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written. For null optional fields the nullable adapter writes null, and
        // whether the key then appears depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("SenderId")
        stringAdapter.toJson(writer, value_.senderId)
        writer.name("CreationDateTime")
        stringAdapter.toJson(writer, value_.creationDateTime)
        writer.name("PushId")
        stringAdapter.toJson(writer, value_.pushId)
        writer.name("AppId")
        appIdAdapter.toJson(writer, value_.appId)
        writer.name("OsId")
        appIdAdapter.toJson(writer, value_.osId)
        writer.endObject()
    }

    /**
     * The capacity 35 is the exact length of the built string.
     */
    public override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("PushIdRequest").append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("SenderId", "CreationDateTime",
            "PushId", "AppId", "OsId")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "senderId")

    private val appIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "appId")
}
