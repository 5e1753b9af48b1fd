/*
 * Turns JSON objects into ResultData and back, matching the keys Code, ErrorMessage and Data by
 * name. While reading, it records in a bit mask which optional fields appeared. If both appeared,
 * it builds the object through the plain constructor; otherwise it uses the Kotlin defaults
 * constructor, found once by reflection and cached. Writing emits all three keys in a fixed order.
 */
package com.zenvitor.key.infrastructure.net.definition

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ResultDataJsonAdapter(moshi: Moshi) : JsonAdapter<ResultData>() {
    /**
     * The order here fixes the indices that selectName returns: 0 is Code, 1 is ErrorMessage, 2 is
     * Data.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Code", "ErrorMessage", "Data")

    private val codeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "code")

    private val errorMessageAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "errorMessage")

    /**
     * Cached defaults constructor; if two threads race, the only effect is that the reflective
     * lookup is repeated.
     */
    @Volatile
    private var constructorRef: Constructor<ResultData>? = null

    override fun fromJson(reader: JsonReader): ResultData {
        var code: Int? = null
        var errorMessage: String? = null
        var data: String? = null
        // Each set bit marks a parameter still left to its default: bit 1 is errorMessage and bit
        // 2 is data, and starting at -1 sets them all.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys not in options give -1 and are skipped together with their value, so extra
            // fields are ignored.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> code = codeAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("code", "Code", reader)
                1 -> {
                    errorMessage = errorMessageAdapter.fromJson(reader)
                    // The bit is cleared even when the value read was null, because an explicit
                    // null still replaces the default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    data = errorMessageAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // Both bits cleared means no default is needed; for example, both keys present gives -1
        // and not 2 and not 4, which is 0xfffffff9.
        if (mask0 == 0xfffffff9.toInt()) {
            return ResultData(
                    code = code ?: throw Util.missingProperty("code", "Code", reader),
                    errorMessage = errorMessage,
                    data = data
            )
        } else {
            // The defaults constructor takes the three values, the mask and a marker; with only
            // ErrorMessage present the mask is 0xfffffffd, so data takes its default.
            val localConstructor: Constructor<ResultData> = this.constructorRef ?:
                    ResultData::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                            String::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                    code ?: throw Util.missingProperty("code", "Code", reader),
                    errorMessage,
                    data,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ResultData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Code")
        codeAdapter.toJson(writer, value_.code)
        writer.name("ErrorMessage")
        errorMessageAdapter.toJson(writer, value_.errorMessage)
        writer.name("Data")
        errorMessageAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ResultData)"
}
