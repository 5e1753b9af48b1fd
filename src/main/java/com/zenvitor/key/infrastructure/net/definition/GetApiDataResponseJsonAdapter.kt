/*
 * Converts GetApiDataResponse to and from a JSON object with the keys Datas, Code and
 * ErrorMessage. fromJson reads the object once, matches each key against options, and reads its
 * value with that property's adapter; unknown keys are skipped. It then builds the result with the
 * no-argument constructor. Only properties whose keys appeared are overwritten, so absent keys
 * keep their constructor values.
 */
package com.zenvitor.key.infrastructure.net.definition

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GetApiDataResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GetApiDataResponse>() {
    public override fun fromJson(reader: JsonReader): GetApiDataResponse {
        var datas: Array<KeyAkData>? = null
        var code: Int? = null
        var errorMessage: String? = null
        var datas_set: Boolean = false
        var errorMessage_set: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's position in options, or -1 when it is not listed, so
            // the branch numbers must follow the order of the names in options.
            when (reader.selectName(options)) {
                0 -> {
                    datas = datasAdapter.fromJson(reader)
                    // The flag separates an explicit JSON null, which is copied and clears datas,
                    // from a missing key, which leaves the constructor value.
                    datas_set = true
                }
                1 -> {
                    // An explicit null for Code throws here; a missing Code key leaves code null,
                    // and the constructor value is then kept below.
                    code = codeAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("code", "Code", reader)
                }
                2 -> {
                    errorMessage = errorMessageAdapter.fromJson(reader)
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
        val result: GetApiDataResponse = GetApiDataResponse()
        if (datas_set) {
            result.datas = datas
        }
        result.code = code ?: result.code
        if (errorMessage_set) {
            result.errorMessage = errorMessage
        }
        return result
    }

    public override fun toJson(writer: JsonWriter, value_: GetApiDataResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Datas")
        datasAdapter.toJson(writer, value_.datas)
        writer.name("Code")
        codeAdapter.toJson(writer, value_.code)
        writer.name("ErrorMessage")
        errorMessageAdapter.toJson(writer, value_.errorMessage)
        writer.endObject()
    }

    /**
     * The capacity 40 is the exact length of the built string: 21 for the prefix, 18 for the type
     * name and 1 for the parenthesis.
     */
    public override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("GetApiDataResponse").append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("Datas", "Code", "ErrorMessage")

    /**
     * Moshi builds an array adapter that reads each element with the KeyAkData adapter; the last
     * argument only names the property in lookup errors.
     */
    private val datasAdapter: JsonAdapter<Array<KeyAkData>?> = moshi.adapter(Types.arrayOf(
            KeyAkData::class.java), emptySet(), "datas")

    private val codeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "code")

    private val errorMessageAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "errorMessage")
}
