/*
 * Converts between JSON objects and Data under nine keys, and rejects a null or missing
 * CreationDateTimeUtc. fromJson collects values in one pass and uses a bit mask to track which of
 * the five defaulted constructor parameters arrived. It then builds Data through the plain
 * constructor, or through Kotlin's defaults constructor when some are missing; that constructor is
 * found by reflection and cached. The three body properties are assigned after construction only
 * if their keys were seen, and toJson writes all nine keys in a fixed order.
 */
package com.vellero.key.framework.network.retrofit.entity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DataJsonAdapter(moshi: Moshi) : JsonAdapter<Data>() {
    /**
     * Keys not listed here, such as EncryptedData or Signature, reach the -1 branch and are
     * skipped, so those Data properties are never filled by this adapter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Data", "Type", "DataId", "AppId", "RecipientId",
            "CreationDateTimeUtc", "ResultId", "Version", "SenderId")

    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            setOf(), "data")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            setOf(), "creationDateTimeUtc")

    @Volatile
    private var constructorRef: Constructor<Data>? = null

    override fun toString(): String {
        return StringBuilder(26).append("GeneratedJsonAdapter(").append("Data").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): Data? {
        reader.beginObject()
        var data: String? = null
        var type: String? = null
        var dataId: String? = null
        var appId: String? = null
        var recipientId: String? = null
        var creationDateTimeUtc: String? = null
        var resultId: String? = null
        var version: String? = null
        var senderId: String? = null
        // Starts with every bit set; keys 0 to 4 each clear their own bit (0x1 through 0x10), so a
        // bit still set means that parameter must take its default.
        var mask0: Int = -1
        var resultIdSet: Boolean = false
        var versionSet: Boolean = false
        var senderIdSet: Boolean = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    data = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    dataId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    appId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    recipientId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    creationDateTimeUtc = stringAdapter.fromJson(reader)
                    // An explicit null is an error at once; an absent key is caught after the loop
                    // by missingProperty.
                    if (creationDateTimeUtc == null) {
                        throw Util.unexpectedNull("creationDateTimeUtc", "CreationDateTimeUtc",
                                reader)
                    }
                }
                6 -> {
                    resultId = nullableStringAdapter.fromJson(reader)
                    resultIdSet = true
                }
                7 -> {
                    version = nullableStringAdapter.fromJson(reader)
                    versionSet = true
                }
                8 -> {
                    senderId = nullableStringAdapter.fromJson(reader)
                    senderIdSet = true
                }
            }
        }
        reader.endObject()
        val result: Data
        // All five defaulted parameters were present: call the constructor directly
        if (mask0 == -32) {
            if (creationDateTimeUtc == null) {
                throw Util.missingProperty("creationDateTimeUtc", "CreationDateTimeUtc", reader)
            }
            result = Data(
                    data,
                    type,
                    dataId,
                    appId,
                    recipientId,
                    creationDateTimeUtc
            )
        } else {
            // The defaults constructor takes the six values, then the mask and a marker argument
            // passed as null; for example, with only Data and Type present mask0 is -4, so bits
            // 0x4, 0x8 and 0x10 stay set and dataId gets "" while appId and recipientId get null.
            val localConstructor: Constructor<Data> = this.constructorRef
                    ?: Data::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java, String::class.java,
                            Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            if (creationDateTimeUtc == null) {
                throw Util.missingProperty("creationDateTimeUtc", "CreationDateTimeUtc", reader)
            }
            result = localConstructor.newInstance(
                    data,
                    type,
                    dataId,
                    appId,
                    recipientId,
                    creationDateTimeUtc,
                    mask0,
                    null
            )
        }
        // These three are not constructor parameters, so an absent key keeps the property
        // initializer ("" for resultId, null for the others) while an explicit null overwrites it.
        if (resultIdSet) {
            result.resultId = resultId
        }
        if (versionSet) {
            result.version = version
        }
        if (senderIdSet) {
            result.senderId = senderId
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: Data?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Data")
        nullableStringAdapter.toJson(writer, value.data)
        writer.name("Type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("DataId")
        nullableStringAdapter.toJson(writer, value.dataId)
        writer.name("AppId")
        nullableStringAdapter.toJson(writer, value.appId)
        writer.name("RecipientId")
        nullableStringAdapter.toJson(writer, value.recipientId)
        writer.name("CreationDateTimeUtc")
        // creationDateTimeUtc is non-null in Data, so it alone goes through the non-null string
        // adapter.
        stringAdapter.toJson(writer, value.creationDateTimeUtc)
        writer.name("ResultId")
        nullableStringAdapter.toJson(writer, value.resultId)
        writer.name("Version")
        nullableStringAdapter.toJson(writer, value.version)
        writer.name("SenderId")
        nullableStringAdapter.toJson(writer, value.senderId)
        writer.endObject()
    }
}
