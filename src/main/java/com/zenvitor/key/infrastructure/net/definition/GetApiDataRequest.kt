package com.zenvitor.key.infrastructure.net.definition

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request to get a requests.
 * @property senderId Owner of the request.
 * @property creationDateTime Date of creation request.
 */
@JsonClass(generateAdapter = true)
data class GetApiDataRequest(
    /**
     * Owner of the request.
     */
    @Json(name = "SenderId")
    val senderId: String?,

    /**
     * Date of creation request.
     */
    @Json(name = "CreationDateTime")
    val creationDateTime: String?,

    /**
     * Данные
     */
    @Json(name = "DataId")
    val dataId: String? = null
)
