/*
 * Covers MoshiWrapper and the logger. Dates in CertificateSavingDataResponse must survive a null
 * and a write-then-read round trip. The other MoshiWrapper's CustomDateAdapter must behave the
 * same way, an adapter passed in by the caller must be used for its type, and each Logger line
 * must carry the calling class and method.
 */
package com.vellero.key.framework

import com.squareup.moshi.ToJson
import com.vellero.key.domain.api.data_json.respose_data.saving.CertificateSavingDataResponse
import com.vellero.key.framework.utils.DateTimeUtils
import com.vellero.key.framework.wrappers.json.MoshiWrapper
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.logLines
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WrappersTest {

    /**
     * Has no adapter of its own, so the test below must supply the one that writes it.
     */
    data class Code(val value: String)

    @Test
    fun serverDatesSurviveNullsAndARoundTrip() {
        // a null date is read as null and the fields after it are still read
        val parsed = MoshiWrapper.fromJson("""{"CreationDateTimeUtc": null, "UserName": "alice"}""", CertificateSavingDataResponse::class.java)!!
        assertNull(parsed.creationDateTimeUtc)
        assertEquals("alice", parsed.userName)

        // a date, or none, written out is read back the same
        for (date in listOf(DateTimeUtils.getDateFromString("2025-05-01T10:00:00"), null)) {
            val response = CertificateSavingDataResponse(userName = "alice").apply { creationDateTimeUtc = date }
            val json = MoshiWrapper.toJson(response, CertificateSavingDataResponse::class.java)!!
            // Comparing the Date values requires the writer to keep everything the reader parsed
            // from this text, down to the seconds.
            assertEquals(date, MoshiWrapper.fromJson(json, CertificateSavingDataResponse::class.java)!!.creationDateTimeUtc)
        }

        // the other version's date adapter too
        val other = com.zenvitor.key.infrastructure.net.MoshiWrapper.CustomDateAdapter()
        val date = other.fromJson("\"2025-05-01T10:00:00\"")!!
        assertEquals(date, other.fromJson(other.toJson(date)))
        /**
         * A null date is written as the JSON literal null rather than being skipped or written as
         * an empty string.
         */
        assertEquals("null", other.toJson(null))
    }

    @Test
    fun aCallersOwnAdapterWritesItsClass() {
        val adapter = object {
            // Moshi finds this @ToJson method by reflection on the object. Because it returns a
            // String, Code is written as a JSON string, which is why the expected value has
            // quotes.
            @ToJson fun toJson(code: Code) = code.value.uppercase()
        }
        assertEquals("\"ABC\"", MoshiWrapper.toJson(Code("abc"), Code::class.java, adapter))
    }

    @Test
    fun logLinesNameTheirCaller() {
        val lines = logLines { Logger.i("hello") }
        // The class and method must be joined by :: and followed by another ::. The whole line is
        // also passed as the failure message.
        assertTrue(lines.single(), lines.single().contains("WrappersTest::logLinesNameTheirCaller::"))
    }
}
