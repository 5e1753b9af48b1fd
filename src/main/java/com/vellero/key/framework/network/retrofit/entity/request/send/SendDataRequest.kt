/*
 * Declares the payload carried inside a send request, with each property mapped to a capitalised
 * JSON key by Moshi annotations.
 */
package com.vellero.key.framework.network.retrofit.entity.request.send

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The last three properties default to null, so their JSON keys may be left out.
 */
@JsonClass(generateAdapter = true)
data class SendDataRequest(
    @Json(name = "Data")
    var data: String,
    @Json(name = "Type")
    var type: String,
    @Json(name = "DataId")
    var dataId: String? = null,
    @Json(name = "ResultId")
    var resultId: String? = null,
    @Json(name = "RecipientId")
    val recipientId: String? = null
)
