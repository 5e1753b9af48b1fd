/*
 * Parses a JSON string into a CertificateSavingDataResponse through MoshiWrapper. Any parsing
 * exception is logged, and null is returned instead of throwing.
 */
package com.vellero.key.framework.converter.certificate_saving

import com.vellero.key.domain.api.data_json.respose_data.saving.CertificateSavingDataResponse
import com.vellero.key.framework.wrappers.json.MoshiWrapper
import com.vellero.key.framework.wrappers.logging.Logger

object ConverterCertificateSavingData {

    fun toCertificateSaving(data: String): CertificateSavingDataResponse? {
        // Stays null when parsing throws.
        var certificateSavingData: CertificateSavingDataResponse? = null
        try {
            certificateSavingData = MoshiWrapper.fromJson(data, CertificateSavingDataResponse::class.java)
        } catch (ex: Exception) {
            Logger.e(ex)
        }
        return certificateSavingData
    }
}
