/*
 * Moshi-mapped data class whose constructor supplies type, recipientId and senderId, replacing the
 * Api getters that read them from sourceData.
 */
package com.vellero.key.domain.api.data_json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APIData(
    @Json(name = "type") override val type: String?,
    @Json(name = "recipientId") override val recipientId: String?,
    @Json(name = "senderId") override val senderId: String?
) : Api()
