/*
 * Converts BaseResponse to and from JSON under the names Code and ErrorMessage. fromJson gathers
 * values while walking the object, skipping unknown names. It then copies them onto a fresh
 * BaseResponse, so absent fields keep the class defaults. toJson always writes both names in a
 * fixed order.
 */
package com.zenvitor.key.infrastructure.net.definition

import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

internal class BaseResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BaseResponse>() {
    /**
     * The order of names here sets the index that selectName matches on: 0 is Code, 1 is ErrorMessage.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Code", "ErrorMessage")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet<Annotation>(), "code")

    private val stringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet<Annotation>(), "errorMessage")

    @Suppress("DEPRECATION", "NULLSAFETY_ANALYSIS_FAIL")
    override fun fromJson(reader: JsonReader): BaseResponse {
        var code: Int? = null

        var errorMessage: String? = null
        // Presence is tracked apart from value, so an explicit "ErrorMessage": null overrides the
        // default message, while an absent field keeps it.
        var errorMessage_isSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A Code present with a null value throws at once. An absent Code leaves the local
                // null, so the default 0 is kept below.
                0 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "Code", reader)
                1 -> {
                    errorMessage = stringAdapter.fromJson(reader)
                    errorMessage_isSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return run {
            val result = BaseResponse()

            // Example: {"Code":5} yields code 5 with the default message; {} yields code 0.
            result.code = code ?: result.code

            if (errorMessage_isSet) {
                result.errorMessage = errorMessage
            }
            result
        }
    }

    override fun toJson(writer: JsonWriter, value_: BaseResponse?) {
        if (value_ == null) {
            // A null value is refused; callers that need null must wrap the adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Code")
        intAdapter.toJson(writer, value_.code)

        writer.name("ErrorMessage")
        stringAdapter.toJson(writer, value_.errorMessage)

        writer.endObject()
    }

    /**
     * 34 is the exact length of GeneratedJsonAdapter(BaseResponse), so the builder never grows.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter").append('(').append("BaseResponse").append(')')
    }
}
