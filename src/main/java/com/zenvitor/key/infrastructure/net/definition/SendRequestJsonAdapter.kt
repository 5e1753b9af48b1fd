/*
 * Converts SendRequest to and from JSON, handing the nested Data object to the adapter that Moshi
 * supplies for SendDataRequest. No property has a default, so reading needs no mask or reflective
 * constructor: an absent nullable key simply stays null, while Data and IsResultRequired must be
 * present and non-null. Writing emits all six keys in a fixed order.
 */
package com.zenvitor.key.infrastructure.net.definition

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SendRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SendRequest>() {
    /**
     * Index order for selectName: SenderId 0, CreationDateTime 1, Data 2, IsResultRequired 3,
     * RecipientId 4, DataId 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("SenderId", "CreationDateTime", "Data",
            "IsResultRequired", "RecipientId", "DataId")

    /**
     * Serves SenderId, CreationDateTime, RecipientId and DataId, which all take nullable strings.
     */
    private val senderIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "senderId")

    /**
     * Obtained once from the Moshi instance passed in, so nested reads and writes go through
     * whatever adapter it holds for SendDataRequest.
     */
    private val dataAdapter: JsonAdapter<SendDataRequest> = moshi.adapter(SendDataRequest::class.java,
            emptySet(), "data")

    private val isResultRequiredAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "isResultRequired")

    override fun fromJson(reader: JsonReader): SendRequest {
        var senderId: String? = null
        var creationDateTime: String? = null
        var data: SendDataRequest? = null
        var isResultRequired: String? = null
        var recipientId: String? = null
        var dataId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped; a key repeated in the input keeps its last
            // value.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> senderId = senderIdAdapter.fromJson(reader)
                1 -> creationDateTime = senderIdAdapter.fromJson(reader)
                // A null Data fails here, while an absent Data fails later as a missing property.
                2 -> data = dataAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("data_", "Data", reader)
                3 -> isResultRequired = isResultRequiredAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("isResultRequired", "IsResultRequired", reader)
                4 -> recipientId = senderIdAdapter.fromJson(reader)
                5 -> dataId = senderIdAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Required properties are checked only after the closing brace has been read.
        return SendRequest(
                senderId = senderId,
                creationDateTime = creationDateTime,
                data = data ?: throw Util.missingProperty("data_", "Data", reader),
                isResultRequired = isResultRequired ?:
                        throw Util.missingProperty("isResultRequired", "IsResultRequired", reader),
                recipientId = recipientId,
                dataId = dataId
        )
    }

    /**
     * As in the other adapters, a null value is rejected, so nullable use needs nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: SendRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("SenderId")
        senderIdAdapter.toJson(writer, value_.senderId)
        writer.name("CreationDateTime")
        senderIdAdapter.toJson(writer, value_.creationDateTime)
        writer.name("Data")
        dataAdapter.toJson(writer, value_.data)
        writer.name("IsResultRequired")
        isResultRequiredAdapter.toJson(writer, value_.isResultRequired)
        writer.name("RecipientId")
        senderIdAdapter.toJson(writer, value_.recipientId)
        writer.name("DataId")
        senderIdAdapter.toJson(writer, value_.dataId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SendRequest)"
}
