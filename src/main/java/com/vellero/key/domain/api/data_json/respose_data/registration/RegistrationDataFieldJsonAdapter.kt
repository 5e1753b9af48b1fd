/*
 * Reads and writes RegistrationDataField as a JSON object with the keys Name and Value, following
 * Moshi's generated-adapter pattern. fromJson walks the object once, matching keys through the
 * prebuilt options. It builds the field only after endObject, so fieldType comes from the final
 * Name. toJson writes only the two string properties.
 */
package com.vellero.key.domain.api.data_json.respose_data.registration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RegistrationDataFieldJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RegistrationDataField>() {
  /**
   * The order sets the indices: selectName returns 0 for Name and 1 for Value, matching the when
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Name", "Value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "serverName")

  override fun toString(): String =
      buildString(43) {
          append("GeneratedJsonAdapter(")
          append("RegistrationDataField").append(')')
      }

  override fun fromJson(reader: JsonReader): RegistrationDataField = reader.run {
    var serverName: String? = null
    // This starts as null so a missing key can be told apart from a present one after the loop.
    var value__: String? = null
    beginObject()
    while (hasNext()) {
      when (selectName(options)) {
        // An explicit JSON null fails here, with an error distinct from the missing-property one
        // raised after the loop.
        0 -> serverName = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("serverName",
            "Name", this)
        1 -> value__ = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("value__", "Value",
            this)
        -1 -> {
          // Unknown name, skip it.
          skipName()
          skipValue()
        }
      }
    }
    endObject()
    // If a key repeats, the last value wins, because each match overwrites the local variable.
    RegistrationDataField(
        serverName = serverName ?: throw Util.missingProperty("serverName", "Name", this),
        value = value__ ?: throw Util.missingProperty("value__", "Value", this)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RegistrationDataField?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Name")
    stringAdapter.toJson(writer, value_.serverName)
    writer.name("Value")
    // Only Name and Value are written, because fieldType is rebuilt from Name on read.
    stringAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
