/*
 * Declares the outer body of a send request, which wraps a SendDataRequest together with sender,
 * recipient, creation-time and result-required fields.
 */
package com.vellero.key.framework.network.retrofit.entity.request.send

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only data and isResultRequired are non-nullable, and no property has a default.
 */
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
