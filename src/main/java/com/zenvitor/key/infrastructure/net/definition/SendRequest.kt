/*
 * Describes a send envelope with a nested SendDataRequest under Data; no property has a default,
 * and only Data and IsResultRequired are non-null, with IsResultRequired being a string.
 */
package com.zenvitor.key.infrastructure.net.definition

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendRequest(
        @Json(name = "SenderId")
        val senderId: String?,
        @Json(name = "CreationDateTime")
        val creationDateTime: String?,
        @Json(name = "Data")
        val data: SendDataRequest,
        @Json(name = "IsResultRequired")
        val isResultRequired: String,
        @Json(name = "RecipientId")
        val recipientId: String?,
        @Json(name = "DataId")
        val dataId: String?
)
