/*
 * Models the registration reply, carrying the user id read from JSON key "AkUserId" alongside
 * inherited response fields.
 */
package com.vellero.key.framework.network.retrofit.entity.response.registration

import com.vellero.key.framework.network.retrofit.entity.response.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegistrationResponse(@Json(name = "AkUserId") var akUserId: String?) : BaseResponse() {

}
