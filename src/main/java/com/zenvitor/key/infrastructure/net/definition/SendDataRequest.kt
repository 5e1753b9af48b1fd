/*
 * Describes a data item keyed Data, Type, DataId, ResultId and RecipientId; Data and Type are
 * required non-null strings, and the three ids default to null.
 */
package com.zenvitor.key.infrastructure.net.definition

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendDataRequest(
        @Json(name = "Data")
        val data: String,
        @Json(name = "Type")
        val type: String,
        @Json(name = "DataId")
        val dataId: String? = null,
        @Json(name = "ResultId")
        val resultId: String? = null,
        @Json(name = "RecipientId")
        val recipientId: String? = null
)
