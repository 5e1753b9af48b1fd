/*
 * Checks that OtpFactory.makeOTPByUrl turns an otpauth TOTP URI into an OTP object. The Base32
 * secret becomes raw bytes, and issuer and login are read from the label and query. The values the
 * URI leaves out come back as 6 digits, a 30-second period and SHA1.
 */
package com.vellero.key.domain

import com.vellero.key.domain.algorithms.OtpAlgorithm
import com.vellero.key.domain.authenticators.support.otp.OtpFactory
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OtpFactoryTest {
    @Test
    fun readsAnOtpauthUri() {
        val otp = OtpFactory.makeOTPByUrl(
            RuntimeEnvironment.getApplication(),
            "otpauth://totp/Acme:alice?secret=JBFHX9CSUMMI2IFV&issuer=Acme"
        )!!
        // ISO_8859_1 maps each character to exactly one byte, so the expected array has one byte
        // per character of the string.
        assertArrayEquals("Hello!\u00de\u00ad\u00be\u00ef".toByteArray(Charsets.ISO_8859_1), otp.secret)
        assertEquals("Acme", otp.issuer)
        assertEquals("alice", otp.login)
        assertEquals(6, otp.digits)
        assertEquals(30, otp.period)
        assertEquals(OtpAlgorithm.SHA1, otp.algorithm)
    }
}
