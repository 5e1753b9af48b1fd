/*
 * Converts KeyAkData to and from JSON. fromJson reads each known key and uses mask0 to track which
 * of the five defaulted constructor parameters were seen. When all five appeared, it calls the
 * ordinary constructor. Otherwise it calls Kotlin's default-arguments constructor through
 * reflection, so the missing parameters take their declared defaults. CreationDateTimeUtc has no
 * default and must be present and non-null; senderId and resultId are set afterwards, and only if
 * their keys appeared.
 */
package com.zenvitor.key.infrastructure.net.definition

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class KeyAkDataJsonAdapter(moshi: Moshi) : JsonAdapter<KeyAkData>() {
    public override fun fromJson(reader: JsonReader): KeyAkData {
        var data: String? = null
        var type: String? = null
        var dataId: String? = null
        var appId: String? = null
        var recipientId: String? = null
        var creationDateTimeUtc: String? = null
        var resultId: String? = null
        var senderId: String? = null
        var resultId_set: Boolean = false
        var senderId_set: Boolean = false
        // Every bit starts set. Bits 1, 2, 4, 8 and 16 stand for data, type, dataId, appId and
        // recipientId, and each is cleared when its key is read. This happens even for a JSON
        // null, so an explicit null replaces the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    type = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    dataId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    appId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    recipientId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    // An explicit null throws here, while a missing key is caught by the
                    // missingProperty check when the object is built.
                    creationDateTimeUtc = creationDateTimeUtcAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("creationDateTimeUtc", "CreationDateTimeUtc",
                    reader)
                }
                6 -> {
                    resultId = stringAdapter.fromJson(reader)
                    resultId_set = true
                }
                7 -> {
                    senderId = stringAdapter.fromJson(reader)
                    senderId_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing all five low bits from -1 leaves -32. For example, a body with only Data and
        // CreationDateTimeUtc leaves mask0 at -2, so the reflective path runs and type, dataId,
        // appId and recipientId get their defaults.
        val result: KeyAkData = if (mask0 == -32) {
            @Suppress("UNCHECKED_CAST")
            KeyAkData(
                    data = data,
                    type = type,
                    dataId = dataId,
                    appId = appId,
                    recipientId = recipientId,
                    creationDateTimeUtc = creationDateTimeUtc ?:
                    throw Util.missingProperty("creationDateTimeUtc", "CreationDateTimeUtc", reader)
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            (constructor ?: run {
                // This constructor takes the six Strings, an Int mask in which a set bit means
                // "use the default for that parameter", and a marker that is passed as null. It is
                // looked up once and cached in constructor; threads racing here may each look it
                // up, but each gets an equivalent constructor.
                val localConstructor: Constructor<KeyAkData> =
                        KeyAkData::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructor = localConstructor
                localConstructor
            }).newInstance(
                    data,
                    type,
                    dataId,
                    appId,
                    recipientId,
                    creationDateTimeUtc ?: throw
                            Util.missingProperty("creationDateTimeUtc", "CreationDateTimeUtc", reader),
                    mask0,
                    null
            )
        }
        // Only present keys are copied, so an absent ResultId keeps the empty-string default and
        // an absent SenderId stays null.
        if (resultId_set) {
            result.resultId = resultId
        }
        if (senderId_set) {
            result.senderId = senderId
        }
        return result
    }

    public override fun toJson(writer: JsonWriter, value_: KeyAkData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Data")
        stringAdapter.toJson(writer, value_.data)
        writer.name("Type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("DataId")
        stringAdapter.toJson(writer, value_.dataId)
        writer.name("AppId")
        stringAdapter.toJson(writer, value_.appId)
        writer.name("RecipientId")
        stringAdapter.toJson(writer, value_.recipientId)
        writer.name("CreationDateTimeUtc")
        creationDateTimeUtcAdapter.toJson(writer, value_.creationDateTimeUtc)
        writer.name("ResultId")
        stringAdapter.toJson(writer, value_.resultId)
        writer.name("SenderId")
        stringAdapter.toJson(writer, value_.senderId)
        writer.endObject()
    }

    public override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("KeyAkData").append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("Data", "Type", "DataId", "AppId",
            "RecipientId", "CreationDateTimeUtc", "ResultId", "SenderId")

    /**
     * One nullable String adapter serves every optional field; the name data only labels lookup
     * errors.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "data")

    private val creationDateTimeUtcAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "creationDateTimeUtc")

    /**
     * Volatile so that a constructor cached by one thread is visible to the others.
     */
    @Volatile
    private var constructor: Constructor<KeyAkData>? = null
}
