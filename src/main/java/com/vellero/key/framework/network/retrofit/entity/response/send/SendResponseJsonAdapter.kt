/*
 * Reads and writes SendResponse as JSON through Moshi, building string, integer and Data-array
 * sub-adapters once when constructed. fromJson walks the object's keys, collecting values in
 * locals, then creates the object from resultId and dataId and afterwards assigns code, datas and
 * errorMessage onto it. toJson emits ResultId, DataId, Code, Datas and ErrorMessage in that order,
 * each via the matching sub-adapter.
 */
package com.vellero.key.framework.network.retrofit.entity.response.send

import com.vellero.key.framework.network.retrofit.entity.response.Data
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SendResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SendResponse>() {
    /**
     * selectName returns the index of a matched name here, e.g. Code gives 2, so this order is
     * tied to the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ResultId", "DataId", "Code",
            "Datas", "ErrorMessage")

    /**
     * One string adapter serves ResultId, DataId and ErrorMessage alike.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "resultId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

    private val nullableArrayOfNullableDataAdapter: JsonAdapter<Array<Data?>?> =
            moshi.adapter(Types.arrayOf(Data::class.java), emptySet(), "datas")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("SendResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): SendResponse {
        var resultId: String? = null
        var dataId: String? = null
        var code: Int? = null
        var datas: Array<Data?>? = null
        var datasSet = false
        var errorMessage: String? = null
        var errorMessageSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> resultId = nullableStringAdapter.fromJson(reader)
                1 -> dataId = nullableStringAdapter.fromJson(reader)
                // Code present but null throws via Util.unexpectedNull; Code missing altogether is
                // tolerated and handled after parsing.
                2 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "Code",
                        reader)
                3 -> {
                    datas = nullableArrayOfNullableDataAdapter.fromJson(reader)
                    datasSet = true
                }
                4 -> {
                    errorMessage = nullableStringAdapter.fromJson(reader)
                    errorMessageSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consuming the value as well as the name keeps the reader aligned on the next
                    // key, including when the value is a nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SendResponse(
                resultId = resultId,
                dataId = dataId
        ).apply {
            // A missing Code leaves the instance's initial code untouched; for example input
            // {"ResultId":"a"} keeps that default, and datas and errorMessage are not assigned
            // either because their flags stay false.
            this.code = code ?: this.code
            if (datasSet) {
                this.datas = datas
            }
            if (errorMessageSet) {
                this.errorMessage = errorMessage
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: SendResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ResultId")
        nullableStringAdapter.toJson(writer, value_.resultId)
        writer.name("DataId")
        nullableStringAdapter.toJson(writer, value_.dataId)
        writer.name("Code")
        intAdapter.toJson(writer, value_.code)
        writer.name("Datas")
        nullableArrayOfNullableDataAdapter.toJson(writer, value_.datas)
        writer.name("ErrorMessage")
        nullableStringAdapter.toJson(writer, value_.errorMessage)
        writer.endObject()
    }
}
