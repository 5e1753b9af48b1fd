package com.vellero.key.domain.api.data_json.respose_data.saving

import android.util.Base64
import com.vellero.key.domain.api.data_json.respose_data.BaseServerResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.nio.charset.StandardCharsets

@JsonClass(generateAdapter = true)
data class CertificateSavingDataResponse(
    @Json(name = "Cert") val _cert: String? = null,
    @Json(name = "UserName") val userName: String? = null
) : BaseServerResponse() {

        /**
         * Decoded again on every read, null when there is no Cert. _cert keeps the Base64 text, and
         * the adapter writes that form back.
         */
        val cert: String?
                get() {
                        return _cert?.let { decodeBase64(it) }
                }

        private fun decodeBase64(base64EncodedString: String?): String {
                return Base64.decode(base64EncodedString, Base64.DEFAULT).toString(StandardCharsets.UTF_8)
        }
}
