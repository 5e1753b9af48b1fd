/*
 * Converts RegistrationResponse to and from JSON with the keys AkUserId, Code and ErrorMessage.
 * fromJson builds the object from AkUserId, then assigns the inherited code and errorMessage, each
 * only when its key appeared. Absent keys therefore keep the values the object had after
 * construction. One nullable String adapter serves both AkUserId and ErrorMessage.
 */
package com.zenvitor.key.infrastructure.net.definition

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RegistrationResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RegistrationResponse>() {
    public override fun fromJson(reader: JsonReader): RegistrationResponse {
        var akUserId: String? = null
        var code: Int? = null
        var errorMessage: String? = null
        var errorMessage_set: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> akUserId = akUserIdAdapter.fromJson(reader)
                1 -> {
                    // An explicit null Code throws; a missing key leaves code null, so the
                    // inherited value is kept below.
                    code = codeAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("code", "Code", reader)
                }
                2 -> {
                    errorMessage = akUserIdAdapter.fromJson(reader)
                    // The flag lets an explicit JSON null clear errorMessage, while a missing key
                    // leaves it untouched.
                    errorMessage_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: RegistrationResponse = RegistrationResponse(
                akUserId = akUserId
        )
        result.code = code ?: result.code
        if (errorMessage_set) {
            result.errorMessage = errorMessage
        }
        return result
    }

    public override fun toJson(writer: JsonWriter, value_: RegistrationResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("AkUserId")
        akUserIdAdapter.toJson(writer, value_.akUserId)
        writer.name("Code")
        codeAdapter.toJson(writer, value_.code)
        writer.name("ErrorMessage")
        akUserIdAdapter.toJson(writer, value_.errorMessage)
        writer.endObject()
    }

    /**
     * The capacity 42 is the exact length of the built string.
     */
    public override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("RegistrationResponse").append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("AkUserId", "Code", "ErrorMessage")

    private val akUserIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "akUserId")

    /**
     * Adapter for a boxed Int; it yields null only for a JSON null, which fromJson turns into an
     * error.
     */
    private val codeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "code")
}
