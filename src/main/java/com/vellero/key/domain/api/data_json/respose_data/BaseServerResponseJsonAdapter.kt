/*
 * Converts BaseServerResponse to and from JSON through Moshi, using nine keys whose casing
 * differs, such as appId beside CreationDateTimeUtc. fromJson reads each known key into a local
 * value plus a flag and skips unknown keys. It then creates the object with its no-argument
 * constructor and copies over only the flagged values. toJson writes all nine keys back under the
 * same names and in the same order as the options table.
 */
package com.vellero.key.domain.api.data_json.respose_data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Date

public class BaseServerResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BaseServerResponse>() {
    public override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("BaseServerResponse").append(')')
    }

    /**
     * Branch numbers in fromJson are positions in this list, so adding or reordering a key means
     * renumbering the when branches. Matching is exact, so ResultId and resultId count as
     * different keys.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appId",
            "CreationDateTimeUtc", "DataId", "recipientId", "ResultId", "SenderId", "Signature", "Type", "version")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "appId")

    /**
     * Date values go through whatever adapter the supplied Moshi instance resolves for
     * java.util.Date.
     */
    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java,
            emptySet(), "creationDateTimeUtc")

    override fun fromJson(reader: JsonReader): BaseServerResponse {
        var appId: String? = null
        // Each Set flag tells an absent key apart from one sent as null. With {"appId":null} the
        // flag is true and appId is overwritten with null. With no appId key at all, the property
        // keeps the value the constructor gave it.
        var appIdSet: Boolean = false
        var creationDateTimeUtc: Date? = null
        var creationDateTimeUtcSet: Boolean = false
        var dataId: String? = null
        var dataIdSet: Boolean = false
        var recipientId: String? = null
        var recipientIdSet: Boolean = false
        var resultId: String? = null
        var resultIdSet: Boolean = false
        var senderId: String? = null
        var senderIdSet: Boolean = false
        var signature: String? = null
        var signatureSet: Boolean = false
        var type: String? = null
        var typeSet: Boolean = false
        var version: String? = null
        var versionSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
        	// -1 means the name is not in options, so both the name and its whole value, nested
        	// objects included, are skipped.
        	when (reader.selectName(options)) {
        	    -1 -> {
        	        reader.skipName()
        	        reader.skipValue()
        	    }
                0 -> {
                    appId = nullableStringAdapter.fromJson(reader)
                    appIdSet = true
                }
                1 -> {
                    creationDateTimeUtc = nullableDateAdapter.fromJson(reader)
                    creationDateTimeUtcSet = true
                }
                2 -> {
                    dataId = nullableStringAdapter.fromJson(reader)
                    dataIdSet = true
                }
                3 -> {
                    recipientId = nullableStringAdapter.fromJson(reader)
                    recipientIdSet = true
                }
                4 -> {
                    resultId = nullableStringAdapter.fromJson(reader)
                    resultIdSet = true
                }
                5 -> {
                    senderId = nullableStringAdapter.fromJson(reader)
                    senderIdSet = true
                }
                6 -> {
                    signature = nullableStringAdapter.fromJson(reader)
                    signatureSet = true
                }
                7 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
                8 -> {
                    version = nullableStringAdapter.fromJson(reader)
                    versionSet = true
                }
        	    else -> {
        	    }
        	}
        }
        reader.endObject()
        // Built only after the whole object is read, because the values are applied through
        // setters rather than constructor arguments.
        var result = BaseServerResponse()
        if (appIdSet) {
            result.appId = appId
        }
        if (creationDateTimeUtcSet) {
            result.creationDateTimeUtc = creationDateTimeUtc
        }
        if (dataIdSet) {
            result.dataId = dataId
        }
        if (recipientIdSet) {
            result.recipientId = recipientId
        }
        if (resultIdSet) {
            result.resultId = resultId
        }
        if (senderIdSet) {
            result.senderId = senderId
        }
        if (signatureSet) {
            result.signature = signature
        }
        if (typeSet) {
            result.type = type
        }
        if (versionSet) {
            result.version = version
        }
        return result
    }

    /**
     * A null value throws instead of writing JSON null; callers that need null support wrap the
     * adapter with nullSafe(), as the message says.
     */
    override fun toJson(writer: JsonWriter, value_: BaseServerResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appId")
        nullableStringAdapter.toJson(writer, value_.appId)
        writer.name("CreationDateTimeUtc")
        nullableDateAdapter.toJson(writer, value_.creationDateTimeUtc)
        writer.name("DataId")
        nullableStringAdapter.toJson(writer, value_.dataId)
        writer.name("recipientId")
        nullableStringAdapter.toJson(writer, value_.recipientId)
        writer.name("ResultId")
        nullableStringAdapter.toJson(writer, value_.resultId)
        writer.name("SenderId")
        nullableStringAdapter.toJson(writer, value_.senderId)
        writer.name("Signature")
        nullableStringAdapter.toJson(writer, value_.signature)
        writer.name("Type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("version")
        nullableStringAdapter.toJson(writer, value_.version)
        writer.endObject()
    }
}
