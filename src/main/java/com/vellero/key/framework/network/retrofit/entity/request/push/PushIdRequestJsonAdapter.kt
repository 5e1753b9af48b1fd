/*
 * Converts PushIdRequest to and from JSON through Moshi, using one Options table whose index order
 * drives the field dispatch in fromJson. Reading stores each known key in a local and skips
 * unknown keys. The object is built only after the closing brace, so a missing required field is
 * reported there. Writing always emits the five keys in the same fixed order.
 */
package com.vellero.key.framework.network.retrofit.entity.request.push

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PushIdRequestJsonAdapter (moshi: Moshi) : JsonAdapter<PushIdRequest>() {
  /**
   * Positions here must match the when branches in fromJson: SenderId is 0 and OsId is 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("SenderId",
      "CreationDateTime", "PushId", "AppId", "OsId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "senderId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "appId")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("PushIdRequest").append(')') }

  override fun fromJson(reader: JsonReader): PushIdRequest {
    var senderId: String? = null
    var creationDateTime: String? = null
    var pushId: String? = null
    var appId: String? = null
    var osId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> senderId = nullableStringAdapter.fromJson(reader)
        1 -> creationDateTime = nullableStringAdapter.fromJson(reader)
        2 -> pushId = nullableStringAdapter.fromJson(reader)
        // If AppId or OsId is present but explicitly null, reading fails at once; this is separate
        // from the absent-key check below.
        3 -> appId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("appId",
            "AppId", reader)
        4 -> osId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("osId",
            "OsId", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys may come in any order, and a repeated key keeps its last value; {"OsId":"a"} with no
    // AppId reaches here and throws missingProperty for appId.
    return PushIdRequest(
        senderId = senderId,
        creationDateTime = creationDateTime,
        pushId = pushId,
        appId = appId ?: throw Util.missingProperty("appId",
            "AppId", reader),
        osId = osId ?: throw Util.missingProperty("osId",
            "OsId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PushIdRequest?) {
    // Null is rejected rather than written as JSON null; wrapping the adapter with nullSafe covers
    // that case.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("SenderId")
    nullableStringAdapter.toJson(writer, value_.senderId)
    writer.name("CreationDateTime")
    nullableStringAdapter.toJson(writer, value_.creationDateTime)
    writer.name("PushId")
    nullableStringAdapter.toJson(writer, value_.pushId)
    writer.name("AppId")
    stringAdapter.toJson(writer, value_.appId)
    writer.name("OsId")
    stringAdapter.toJson(writer, value_.osId)
    writer.endObject()
  }
}
