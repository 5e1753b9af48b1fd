/*
 * Converts RegistrationResponse to and from JSON with Moshi, delegating each value to a
 * sub-adapter obtained from the Moshi instance at construction. fromJson reads the object key by
 * key, matching names against a fixed options table, then builds the object from the constructor
 * value and patches the remaining fields onto it. toJson writes all four keys in a fixed order.
 * The reader must be positioned at the start of an object.
 */
package com.vellero.key.framework.network.retrofit.entity.response.registration

import com.vellero.key.framework.network.retrofit.entity.response.Data
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RegistrationResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RegistrationResponse>() {
    /**
     * Positions in this list are the indices selectName returns, so the when branches below must
     * follow the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("AkUserId", "Code", "Datas",
            "ErrorMessage")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "akUserId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

    private val nullableArrayOfNullableDataAdapter: JsonAdapter<Array<Data?>?> =
            moshi.adapter(Types.arrayOf(Data::class.java), emptySet(), "datas")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("RegistrationResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): RegistrationResponse {
        var akUserId: String? = null
        var code: Int? = null
        var datas: Array<Data?>? = null
        var datasSet = false
        var errorMessage: String? = null
        var errorMessageSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> akUserId = nullableStringAdapter.fromJson(reader)
                // A JSON null for Code is rejected with an exception rather than stored, although
                // an absent Code is allowed.
                1 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "Code",
                        reader)
                // The Set flags distinguish an explicit null from an absent key, so only keys
                // actually present overwrite the inherited values.
                2 -> {
                    datas = nullableArrayOfNullableDataAdapter.fromJson(reader)
                    datasSet = true
                }
                3 -> {
                    errorMessage = nullableStringAdapter.fromJson(reader)
                    errorMessageSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RegistrationResponse(
                akUserId = akUserId
        ).apply {
            // If Code never appeared, the instance keeps its own initial code value instead of
            // null.
            this.code = code ?: this.code
            if (datasSet) {
                this.datas = datas
            }
            if (errorMessageSet) {
                this.errorMessage = errorMessage
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: RegistrationResponse?) {
        // Null input is refused here; callers wanting null output must use the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("AkUserId")
        nullableStringAdapter.toJson(writer, value_.akUserId)
        writer.name("Code")
        intAdapter.toJson(writer, value_.code)
        writer.name("Datas")
        nullableArrayOfNullableDataAdapter.toJson(writer, value_.datas)
        writer.name("ErrorMessage")
        nullableStringAdapter.toJson(writer, value_.errorMessage)
        writer.endObject()
    }
}
