/*
 * Reads and writes RegisterUserOnServerRequest JSON through Moshi with a one-key Options table.
 * fromJson fills one local from CreationDateTime and ignores every other key, so an empty object
 * {} yields a request whose creationDateTime is null. There is no required field to check. toJson
 * writes that single key inside an object.
 */
package com.vellero.key.framework.network.retrofit.entity.request.registration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RegisterUserOnServerRequestJsonAdapter (moshi: Moshi) :
    JsonAdapter<RegisterUserOnServerRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("CreationDateTime")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "creationDateTime")

  override fun toString(): String = buildString(49) { append("GeneratedJsonAdapter(").append("RegisterUserOnServerRequest").append(')') }

  override fun fromJson(reader: JsonReader): RegisterUserOnServerRequest {
    var creationDateTime: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> creationDateTime = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Each unknown name is skipped together with its value, so the reader stays aligned on
          // the next key.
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

  override fun toJson(writer: JsonWriter, value_: RegisterUserOnServerRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("CreationDateTime")
    nullableStringAdapter.toJson(writer, value_.creationDateTime)
    writer.endObject()
  }
}
