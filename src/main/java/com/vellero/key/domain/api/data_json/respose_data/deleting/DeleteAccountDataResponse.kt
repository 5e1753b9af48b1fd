/*
 * Holds a certificate thumbprint and an account-deletion payload read from JSON, and exposes the
 * payload through the inherited decodeBase64.
 */
package com.vellero.key.domain.api.data_json.respose_data.deleting

import com.vellero.key.domain.api.data_json.Api
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteAccountDataResponse(
   @Json(name = "CertThumbprint") val certThumbprint: String?,
   @Json(name = "DeleteAccountData") val deleteAccountData: String?
):Api() {

   /**
    * Has no backing field, so the conversion runs again on every read.
    */
   val decodedDeleteAccountData: String?
      get() = decodeBase64(deleteAccountData)

}
