/*
 * Converts ResultData to and from JSON through Moshi. fromJson records in a bit mask which
 * optional keys appeared. It then builds the object with the primary constructor or with a cached
 * reflective default-arguments constructor. sourceData is set afterwards, and only when its key
 * was present. toJson writes the four keys back in a fixed order.
 */
package com.vellero.key.domain.api.data_json.request_data.result

import com.vellero.key.framework.network.retrofit.entity.response.Data
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("NAME_SHADOWING")
class ResultDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ResultData>() {

    /**
     * selectName returns the index of a name in this list, and the when branches in fromJson
     * depend on that order; names must match exactly.
     */
    private val options = JsonReader.Options.of("Code",
        "ErrorMessage",
        "Data", "sourceData")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "code")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "errorMessage")

    private val nullableDataAdapter: JsonAdapter<Data?> =
        moshi.adapter(Data::class.java, emptySet(), "sourceData")

    /**
     * Cached after the first reflective lookup in fromJson; volatile so a reference stored by one
     * thread is visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<ResultData>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ResultData").append(')')
    }

    override fun fromJson(reader: JsonReader): ResultData {
        var code: Int? = null
        var errorMessage: String? = null
        var data: String? = null
        var sourceData: Data? = null
        var sourceDataPresent: Boolean = false
        // All bits start set. Bit 1 is cleared when ErrorMessage is read and bit 2 when Data is
        // read, so a bit still set means that parameter takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
        	when (reader.selectName(options)) {
        	    -1 -> {
        	        reader.skipName()
        	        reader.skipValue()
        	    }
                0 -> {
                    // A Code that is present but null fails here, while a missing Code fails later
                    // with missingProperty.
                    code = intAdapter.fromJson(reader)
                    if (code == null) {
                        throw Util.unexpectedNull("code", "Code", reader)
                    }
                }
                1 -> {
                    errorMessage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    data = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    sourceData = nullableDataAdapter.fromJson(reader)
                    sourceDataPresent = true
                }
        	}
        }
        reader.endObject()
        val result = when (mask0) {
            // 0xfffffff9 is -1 with bits 1 and 2 cleared, so both optional keys were read and the
            // primary constructor needs no defaults.
            0xfffffff9.toInt() -> {
                ResultData(code = code ?: throw Util.missingProperty("code", "Code", reader),
                            errorMessage = errorMessage, data = data)
            }
            else -> {
                // Otherwise the Kotlin synthetic constructor takes the mask plus a marker
                // argument. With only Code and ErrorMessage present, mask0 is 0xfffffffd, so bit 2
                // stays set and data takes its default.
                val localConstructor = constructorRef ?:
                        ResultData::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                         String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
                val code = code ?: throw Util.missingProperty("code", "Code", reader)
                localConstructor.newInstance(code, errorMessage, data, mask0, null)
            }
        }
        if (sourceDataPresent) {
            result.sourceData = sourceData
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ResultData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Code")
        intAdapter.toJson(writer, value_.code)
        writer.name("ErrorMessage")
        nullableStringAdapter.toJson(writer, value_.errorMessage)
        writer.name("Data")
        nullableStringAdapter.toJson(writer, value_.data)
        writer.name("sourceData")
        nullableDataAdapter.toJson(writer, value_.sourceData)
        writer.endObject()
    }
}
