/*
 * Moshi JSON adapter for APIData that reads and writes four keys: type, recipientId and senderId
 * go through the constructor, while sourceData, not a constructor parameter, is set on the built
 * object afterwards. fromJson gathers the values in locals while walking the object, builds the
 * APIData once the object ends, then copies sourceData over. toJson writes all four names in fixed
 * order and throws on a null value.
 */
package com.vellero.key.domain.api.data_json

import com.vellero.key.framework.network.retrofit.entity.response.Data
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class APIDataJsonAdapter(moshi: Moshi) : JsonAdapter<APIData>() {
    /**
     * Key order fixes the indices that selectName returns: 0 type, 1 recipientId, 2 senderId, 3
     * sourceData.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
                "type",
                "recipientId",
                "senderId",
                "sourceData")

    private val nullableStringAdapter =
        moshi.adapter<String>(String::class.java, emptySet(), "type")

    private val nullableDataAdapter = moshi.adapter<Data>(Data::class.java, emptySet(), "sourceData")

    override fun toString(): String = "GeneratedJsonAdapter(APIData)"

    override fun fromJson(reader: JsonReader): APIData? {
        var type: String? = null
        var recipientId: String? = null
        var senderId: String? = null
        var sourceData: Data? = null
        var sourcePresent = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName yields the matching index or -1, so these five branches cover every
            // result without an else.
            when (reader.selectName(options)) {
                0 ->  type = nullableStringAdapter.fromJson(reader)
                1 ->  recipientId = nullableStringAdapter.fromJson(reader)
                2 ->  senderId = nullableStringAdapter.fromJson(reader)
                3 -> {
                    sourceData = nullableDataAdapter.fromJson(reader)
                    sourcePresent = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = APIData(type, recipientId, senderId)
        // sourceData is only assigned when the key was present in the JSON
        if (sourcePresent) {
            result.sourceData = sourceData
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: APIData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("recipientId")
        nullableStringAdapter.toJson(writer, value_.recipientId)
        writer.name("senderId")
        nullableStringAdapter.toJson(writer, value_.senderId)
        writer.name("sourceData")
        nullableDataAdapter.toJson(writer, value_.sourceData)
        writer.endObject()
    }
}
