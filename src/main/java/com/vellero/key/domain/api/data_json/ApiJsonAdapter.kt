/*
 * Moshi JSON adapter for Api that handles a single key, sourceData. fromJson builds a plain Api
 * and sets sourceData only when the key appeared, leaving the null default otherwise, and it skips
 * all other keys. toJson always writes sourceData and throws on a null Api.
 */
package com.vellero.key.domain.api.data_json

import com.vellero.key.framework.network.retrofit.entity.response.Data
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiJsonAdapter(moshi: Moshi) : JsonAdapter<Api>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
                "sourceData"
                )

    private val nullableDataAdapter = moshi.adapter<Data>(Data::class.java, emptySet(), "sourceData")

    override fun toString(): String = "GeneratedJsonAdapter(Api)"

    override fun fromJson(reader: JsonReader): Api? {
        var sourceData: Data? = null
        var sourcePresent = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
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
        // Api has no constructor parameters, so the object is created after reading and filled in
        // afterwards.
        val result = Api()
        if (sourcePresent) {
            result.sourceData = sourceData
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: Api?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sourceData")
        nullableDataAdapter.toJson(writer, value_.sourceData)
        writer.endObject()
    }
}
