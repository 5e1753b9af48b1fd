/*
 * Moshi JSON adapter for GetApiDataRequest that reads and writes three fields under their
 * capitalized JSON names. While reading, it keeps a bit mask of which defaulted parameters were
 * supplied. When all of them were read, it calls the constructor directly; otherwise it calls the
 * defaults constructor, which is found by reflection once and then cached. Writing always emits
 * all three names, with JSON null for null values.
 */
package com.vellero.key.framework.network.retrofit.entity.request.get

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class GetApiDataRequestJsonAdapter(moshi: Moshi) : JsonAdapter<GetApiDataRequest>() {
  /**
   * The option indices 0, 1 and 2 match the when branches in fromJson, so this order must not
   * change.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("SenderId", "CreationDateTime",
      "DataId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "senderId")

  @Volatile
  private var constructorRef: Constructor<GetApiDataRequest>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("GetApiDataRequest").append(')') }

  override fun fromJson(reader: JsonReader): GetApiDataRequest {
    var senderId: String? = null
    var creationDateTime: String? = null
    var dataId: String? = null
    // Bit 2 (value 4) stands for dataId, the only parameter with a default; -1 with that bit
    // cleared equals 0xfffffffb.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          senderId = nullableStringAdapter.fromJson(reader)
        }
        1 -> {
          creationDateTime = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          dataId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, a body with only SenderId and CreationDateTime leaves mask0 at -1, so the
    // defaults constructor runs and dataId gets its declared default.
    return if (mask0 == 0xfffffffb.toInt()) {
      GetApiDataRequest(
        senderId = senderId,
        creationDateTime = creationDateTime,
        dataId = dataId
      )
    } else {
      val localConstructor: Constructor<GetApiDataRequest> = this.constructorRef ?:
          GetApiDataRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          senderId,
          creationDateTime,
          dataId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: GetApiDataRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("SenderId")
    nullableStringAdapter.toJson(writer, value_.senderId)
    writer.name("CreationDateTime")
    nullableStringAdapter.toJson(writer, value_.creationDateTime)
    writer.name("DataId")
    nullableStringAdapter.toJson(writer, value_.dataId)
    writer.endObject()
  }
}
