/*
 * Converts between JSON objects and BaseResponse, reading and writing the keys Code, Datas and
 * ErrorMessage through per-type adapters taken from the Moshi instance at construction. Reading
 * fills local variables in one pass over the object, then builds a BaseResponse and overwrites its
 * defaults only for keys that appeared, so absent keys keep the class's initial values. Writing
 * emits all three keys in a fixed order.
 */
package com.vellero.key.framework.network.retrofit.entity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BaseResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BaseResponse>() {
    /**
     * selectName returns the key's position in this list (Code 0, Datas 1, ErrorMessage 2), or -1
     * for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Code", "Datas", "ErrorMessage")

    private val nullableArrayOfNullableDataAdapter: JsonAdapter<Array<Data?>> =
        moshi.adapter<Array<Data?>>(Types.arrayOf(Data::class.java), setOf(), "datas")

    private val nullableStringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, setOf(), "errorMessage")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, setOf(), "code")

    override fun toString(): String {
        // The capacity of 34 matches the finished string's length: 21 + 12 + 1 characters.
        return StringBuilder(34).append("GeneratedJsonAdapter(").append("BaseResponse").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): BaseResponse? {
        reader.beginObject()
        var errorMessage: String? = null
        var datas: Array<Data?>? = null
        var code: Int? = null
        var errorMessageSet = false
        var datasSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A literal null for Code is rejected, but a missing Code leaves the local
                    // null, so the result keeps its default of 0.
                    code = intAdapter.fromJson(reader)
                    if (code == null) {
                        throw Util.unexpectedNull("code", "Code", reader)
                    }
                }
                1 -> {
                    datas = nullableArrayOfNullableDataAdapter.fromJson(reader)
                    datasSet = true
                }
                2 -> {
                    errorMessage = nullableStringAdapter.fromJson(reader)
                    errorMessageSet = true
                }
            }
        }
        reader.endObject()
        val result = BaseResponse()
        result.code = code ?: result.code
        // The flags separate an absent key from an explicit null: {"ErrorMessage":null} sets
        // errorMessage to null, while omitting the key keeps the empty-string default.
        if (datasSet) {
            result.datas = datas
        }
        if (errorMessageSet) {
            result.errorMessage = errorMessage
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: BaseResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Code")
        intAdapter.toJson(writer, value.code)
        writer.name("Datas")
        nullableArrayOfNullableDataAdapter.toJson(writer, value.datas)
        writer.name("ErrorMessage")
        nullableStringAdapter.toJson(writer, value.errorMessage)
        writer.endObject()
    }
}
