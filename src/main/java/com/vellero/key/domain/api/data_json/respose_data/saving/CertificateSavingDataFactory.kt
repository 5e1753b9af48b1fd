/*
 * Builds a CertificateSavingDataResponse from a raw string, then copies the envelope fields from a
 * Data source onto it and parses the creation time into a date.
 */
package com.vellero.key.domain.api.data_json.respose_data.saving

import com.vellero.key.framework.converter.certificate_saving.ConverterCertificateSavingData
import com.vellero.key.framework.network.retrofit.entity.response.Data
import com.vellero.key.framework.utils.DateTimeUtils

object CertificateSavingDataFactory {

    fun createCertificateSaving(data: String,
                                source: Data?) : CertificateSavingDataResponse? {

        // A null from the converter makes the whole call return null. A null source still yields
        // an object, with the copied string fields left null.
        return ConverterCertificateSavingData.toCertificateSaving(data)?.apply {
            type = source?.type
            dataId = source?.dataId
            appId = source?.appId
            recipientId = source?.recipientId
            resultId = source?.resultId
            version = source?.version
            signature = source?.signature
            creationDateTimeUtc = DateTimeUtils.getDateFromString(source?.creationDateTimeUtc)
            senderId = source?.senderId
        }
    }
}
