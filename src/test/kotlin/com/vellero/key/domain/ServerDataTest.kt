/*
 * Small checks on server-side data models: fields the server leaves out stay null, a QRData link
 * becomes an http host, and TotpAuthentificatorModel equality ignores the secret.
 */
package com.vellero.key.domain

import com.vellero.key.domain.api.data_json.APIData
import com.vellero.key.domain.api.data_json.respose_data.saving.CertificateSavingDataResponse
import com.vellero.key.domain.api.qr.QRData
import com.vellero.key.domain.authenticators.totp.TotpAuthentificatorModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServerDataTest {

    @Test
    fun missingServerDataReadsAsNone() {
        assertNull(APIData("SignRequest", null, null).dataString)
        assertNull(CertificateSavingDataResponse(userName = "alice").cert)
    }

    @Test
    fun aRegistrationLinksPathLosesItsTrailingSlash() {
        // The akdata scheme is read as http, and the host keeps only the path: both the id query
        // and the slash before it are dropped.
        assertEquals("http://127.0.0.1:8080/am", QRData("akdata://127.0.0.1:8080/am/?id=REG-1").host)
    }

    @Test
    fun totpModelsWithOneIdAreOneEntry() {
        val codes = setOf(
            TotpAuthentificatorModel(null, "otpauth://totp/Acme:alice?secret=JBFHX9CSUMMI2IFV", "alice", "id-1"),
            TotpAuthentificatorModel(null, "otpauth://totp/Acme:alice?secret=KRSXG5CTMVRXEZLU", "alice", "id-1")
        )
        // The two models differ only in the secret inside their URI, yet the set keeps one of
        // them, so the secret plays no part in equality or hashing.
        assertEquals(1, codes.size)
    }
}
