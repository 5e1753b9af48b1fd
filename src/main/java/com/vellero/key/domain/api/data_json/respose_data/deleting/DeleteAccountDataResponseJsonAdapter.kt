/*
 * Reads and writes DeleteAccountDataResponse with Moshi by mapping three JSON names to fields.
 * fromJson collects values in locals while walking the object, builds the response from the two
 * constructor fields, and then sets sourceData afterward because it is not a constructor
 * parameter. toJson writes all three names, including null values.
 */
package com.vellero.key.domain.api.data_json.respose_data.deleting

import com.vellero.key.framework.network.retrofit.entity.response.Data
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DeleteAccountDataResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DeleteAccountDataResponse>() {
  /**
   * selectName returns the position in this list, so the order here must match the 0, 1 and 2
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("CertThumbprint",
      "DeleteAccountData", "sourceData")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "certThumbprint")

  private val nullableDataAdapter: JsonAdapter<Data?> = moshi.adapter(Data::class.java, emptySet(),
      "sourceData")

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("DeleteAccountDataResponse").append(')') }

  override fun fromJson(reader: JsonReader): DeleteAccountDataResponse {
    var certThumbprint: String? = null
    var deleteAccountData: String? = null
    var sourceData: Data? = null
    // Records whether sourceData appeared at all, so an absent key leaves the object's own
    // sourceData untouched while an explicit null still overwrites it.
    var sourceDataSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> certThumbprint = nullableStringAdapter.fromJson(reader)
        1 -> deleteAccountData = nullableStringAdapter.fromJson(reader)
        2 -> { sourceData = nullableDataAdapter.fromJson(reader)
            sourceDataSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = DeleteAccountDataResponse(
        certThumbprint = certThumbprint,
        deleteAccountData = deleteAccountData
    )
    if (sourceDataSet) {
      result.sourceData = sourceData
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value: DeleteAccountDataResponse?) {
    // Rejects null instead of writing a JSON null; callers that need null output wrap the adapter
    // with nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("CertThumbprint")
    nullableStringAdapter.toJson(writer, value.certThumbprint)
    writer.name("DeleteAccountData")
    nullableStringAdapter.toJson(writer, value.deleteAccountData)
    writer.name("sourceData")
    nullableDataAdapter.toJson(writer, value.sourceData)
    writer.endObject()
  }
}
