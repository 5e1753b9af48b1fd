/*
 * Models the send reply, holding the nullable ResultId and DataId strings from JSON plus inherited
 * response fields.
 */
package com.vellero.key.framework.network.retrofit.entity.response.send

import com.vellero.key.framework.network.retrofit.entity.response.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendResponse(
        @Json(name = "ResultId") val resultId: String?,
        @Json(name = "DataId") val dataId: String?
) : BaseResponse() {

}
