package com.vellero.key.framework.network.retrofit.entity.request.get

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * База запроса для получения списка информации о запросах или их содержании
 * @param senderId Id отправителя информации
 * @param creationDateTime Время создания информации
 * @param dataId Id информации
 */
@JsonClass(generateAdapter = true)
data class GetApiDataRequest(
    @Json(name = "SenderId") val senderId: String?,
    @Json(name = "CreationDateTime") val creationDateTime: String?,
    @Json(name = "DataId") val dataId: String? = null
)
