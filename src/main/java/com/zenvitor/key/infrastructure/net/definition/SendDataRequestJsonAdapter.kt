/*
 * Converts SendDataRequest to and from JSON. Reading fills one local per key and rejects a null or
 * missing Data or Type. It also tracks in a mask which of the three optional ids arrived. If all
 * three are present it uses the plain constructor; otherwise the cached reflective defaults
 * constructor receives the mask. Writing emits all five keys in a fixed order.
 */
package com.zenvitor.key.infrastructure.net.definition

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SendDataRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SendDataRequest>() {
    /**
     * Index order for selectName: Data 0, Type 1, DataId 2, ResultId 3, RecipientId 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Data", "Type", "DataId", "ResultId",
            "RecipientId")

    /**
     * Used for both Data and Type; when it reads a null, the caller turns that into an error.
     */
    private val dataAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "data")

    /**
     * Used for all three optional ids.
     */
    private val dataIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "dataId")

    @Volatile
    private var constructorRef: Constructor<SendDataRequest>? = null

    override fun fromJson(reader: JsonReader): SendDataRequest {
        var data: String? = null
        var type: String? = null
        var dataId: String? = null
        var resultId: String? = null
        var recipientId: String? = null
        // Bits 2, 3 and 4 stand for dataId, resultId and recipientId, and a set bit leaves that
        // parameter to its default. Bits 0 and 1 stay set because Data and Type have no default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for Data fails at once instead of at construction time.
                0 -> data = dataAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("data_", "Data", reader)
                1 -> type = dataAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("type", "Type", reader)
                2 -> {
                    dataId = dataIdAdapter.fromJson(reader)
                    // The bit is cleared whether or not the value was null, so an explicit null
                    // overrides the default.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    resultId = dataIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    recipientId = dataIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffe3 is -1 with 0x4, 0x8 and 0x10 cleared, which is reached only when all three
        // ids appeared.
        if (mask0 == 0xffffffe3.toInt()) {
            return SendDataRequest(
                    data = data ?: throw Util.missingProperty("data_", "Data", reader),
                    type = type ?: throw Util.missingProperty("type", "Type", reader),
                    dataId = dataId,
                    resultId = resultId,
                    recipientId = recipientId
            )
        } else {
            // The parameter list matches the Kotlin defaults constructor: five strings, the int
            // mask, then the marker, which is passed as null below.
            val localConstructor: Constructor<SendDataRequest> = this.constructorRef ?:
                    SendDataRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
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
     * A null value throws; callers that need nulls wrap this adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: SendDataRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Data")
        dataAdapter.toJson(writer, value_.data)
        writer.name("Type")
        dataAdapter.toJson(writer, value_.type)
        writer.name("DataId")
        dataIdAdapter.toJson(writer, value_.dataId)
        writer.name("ResultId")
        dataIdAdapter.toJson(writer, value_.resultId)
        writer.name("RecipientId")
        dataIdAdapter.toJson(writer, value_.recipientId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SendDataRequest)"
}
