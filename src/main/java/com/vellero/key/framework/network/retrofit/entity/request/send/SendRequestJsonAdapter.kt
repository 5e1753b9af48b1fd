/*
 * Converts SendRequest to and from JSON for Moshi, and hands the nested Data object to the
 * SendDataRequest adapter taken from the Moshi instance. fromJson fills locals from the recognised
 * keys and builds the object after the closing brace. toJson writes all six keys in a fixed order.
 * No state is kept beyond the adapters created at construction.
 */
package com.vellero.key.framework.network.retrofit.entity.request.send

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SendRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SendRequest>() {

    /**
     * The position of each name here is the index selectName yields, and it matches the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("SenderId",
        "CreationDateTime",
        "Data",
        "IsResultRequired",
        "RecipientId",
        "DataId")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "senderId")

    private val sendDataRequestAdapter: JsonAdapter<SendDataRequest> =
            moshi.adapter(SendDataRequest::class.java, emptySet(), "data")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "isResultRequired")

    /**
     * 33 is the exact length: 21 characters of prefix, 11 of class name and one closing
     * parenthesis.
     */
    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("SendRequest").append(')')
        }

    /**
     * No parameter has a default, so no mask is needed: absent nullable keys simply stay null and
     * the constructor is always called directly.
     */
    override fun fromJson(reader: JsonReader): SendRequest {
        reader.beginObject()
        var senderId: String? = null
        var creationDateTime: String? = null
        var data: SendDataRequest? = null
        var isResultRequired: String? = null
        var recipientId: String? = null
        var dataId: String? = null


        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> senderId = nullableStringAdapter.fromJson(reader)

                1 -> creationDateTime = nullableStringAdapter.fromJson(reader)

                // Data and IsResultRequired reject an explicit JSON null here and reject absence
                // after the loop. A later duplicate key replaces the earlier value.
                2 -> data = sendDataRequestAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "Data", reader)

                3 -> isResultRequired = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isResultRequired", "IsResultRequired", reader)

                4 -> recipientId = nullableStringAdapter.fromJson(reader)

                5 -> dataId = nullableStringAdapter.fromJson(reader)

                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Data is checked before IsResultRequired, so when both are absent the error names Data.
        return SendRequest(
            senderId,
            creationDateTime,
            data ?: throw Util.missingProperty("data_", "Data", reader),
            isResultRequired ?: throw Util.missingProperty("isResultRequired", "IsResultRequired", reader),
            recipientId,
            dataId
        )
    }

    /**
     * Nullable fields still have their names written; a null value is kept or dropped according to
     * the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: SendRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("SenderId")
        nullableStringAdapter.toJson(writer, value_.senderId)
        writer.name("CreationDateTime")
        nullableStringAdapter.toJson(writer, value_.creationDateTime)
        writer.name("Data")
        sendDataRequestAdapter.toJson(writer, value_.data)
        writer.name("IsResultRequired")
        stringAdapter.toJson(writer, value_.isResultRequired)
        writer.name("RecipientId")
        nullableStringAdapter.toJson(writer, value_.recipientId)
        writer.name("DataId")
        nullableStringAdapter.toJson(writer, value_.dataId)
        writer.endObject()
    }
}
