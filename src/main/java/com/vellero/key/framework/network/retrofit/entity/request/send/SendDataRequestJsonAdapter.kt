/*
 * Converts SendDataRequest to and from JSON for Moshi. fromJson reads the recognised keys into
 * locals and records in a bitmask which optional keys appeared. It then picks a constructor based
 * on that mask. toJson writes all five keys in a fixed order. The only state kept between calls is
 * the cached reflective constructor.
 */
package com.vellero.key.framework.network.retrofit.entity.request.send

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SendDataRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SendDataRequest>() {

    /**
     * The position of each name here is the index selectName returns, and that index must match
     * the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of( "Data",
        "Type",
        "DataId",
        "ResultId",
        "RecipientId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "data")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "dataId")

    /**
     * This is set on the first parse that lacks an optional key; if two first calls race, each may
     * look the constructor up.
     */
    @Volatile
    private var constructorRef: Constructor<SendDataRequest>? = null

    /**
     * 37 is the exact length: 21 characters of prefix, 15 of class name and one closing
     * parenthesis.
     */
    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("SendDataRequest").append(')')
        }

    override fun fromJson(reader: JsonReader): SendDataRequest {
        var data: String? = null
        var type: String? = null
        var dataId: String? = null
        var resultId: String? = null
        var recipientId: String? = null
        // All bits start set. Reading DataId, ResultId or RecipientId clears bit 2, 3 or 4, and a
        // bit still set tells the constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for Data or Type fails here, while a missing key fails only
                // after the loop. A repeated key overwrites the earlier value.
                0 -> data = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
                    "Data", reader)
                1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                    "Type", reader)
                2 -> {
                    dataId = nullableStringAdapter.fromJson(reader)
                    // $mask 0xfffffffb
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    resultId = nullableStringAdapter.fromJson(reader)
                    // $mask 0xfffffff7
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    recipientId = nullableStringAdapter.fromJson(reader)
                    // $mask 0xffffffef
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -29 is -1 with 0x4, 0x8 and 0x10 cleared, meaning all three optional keys were read, so
        // the plain constructor can take every value.
        if (mask0 == -29) {
            return SendDataRequest(
                data ?: throw Util.missingProperty("data_", "Data", reader),
                type ?: throw Util.missingProperty("type", "Type", reader),
                dataId,
                resultId,
                recipientId
            )
        } else {
            // For example, if only DataId is read, mask0 becomes -5, which leaves bits 3 and 4
            // set, so resultId and recipientId take their declared defaults.
            val localConstructor: Constructor<SendDataRequest> = this.constructorRef ?:
                    SendDataRequest::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask fills the Int parameter, and the trailing null fills the marker slot of the
            // synthetic default-arguments constructor.
            return localConstructor.newInstance(
                data ?: throw Util.missingProperty("data_", "Data", reader),
                type ?: throw Util.missingProperty("type", "Type", reader),
                dataId,
                resultId,
                recipientId,
                mask0,
                null
            )
        }
    }

    /**
     * A null optional field still has its name written; whether it appears in the output depends
     * on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: SendDataRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Data")
        stringAdapter.toJson(writer, value_.data)
        writer.name("Type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("DataId")
        nullableStringAdapter.toJson(writer, value_.dataId)
        writer.name("ResultId")
        nullableStringAdapter.toJson(writer, value_.resultId)
        writer.name("RecipientId")
        nullableStringAdapter.toJson(writer, value_.recipientId)
        writer.endObject()
    }
}
