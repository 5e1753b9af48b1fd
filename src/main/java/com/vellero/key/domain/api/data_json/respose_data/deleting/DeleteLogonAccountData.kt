/*
 * Carries a login, a server name and a request time; each defaults to null, so keys missing from
 * the JSON stay null.
 */
package com.vellero.key.domain.api.data_json.respose_data.deleting

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteLogonAccountData(
   @Json(name = "Login") val login: String? = null,
   @Json(name = "ServerName") val serverName: String? = null,
   @Json(name = "RequestTime") val requestTime: String? = null
   )
