/*
 * Checks TOTP authenticators end to end under Robolectric. otpauth and encryptedotpauth links are
 * handed to the list fragment as scanner results, and the codes shown are read from every
 * SecretFieldView in the window. The device clock is set before the activity starts, so each
 * expected code follows from that time, and later moves come only from idling the main looper.
 * Other tests keep the secret out of Timber output, build code fields directly to count their
 * digit boxes, and check that links without a secret or with a zero period are refused with a
 * toast.
 */
package com.vellero.key.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.vellero.key.R
import com.google.zxing.integration.android.IntentIntegrator
import com.vellero.key.app.exceptions.legacy.WrongQRCodeError
import com.vellero.key.framework.storage.shared_preference.PasswordManager
import com.vellero.key.framework.utils.hexStringToByteArray
import com.vellero.key.presenter.custom_view.SecretFieldView
import com.vellero.key.presenter.custom_view.SecretItemView
import com.vellero.key.presenter.ui.authenticators.AuthenticatorsFragment
import com.vellero.key.usecases.ServiceUseCase
import com.vellero.key.logLines
import java.security.Security
import java.time.Duration
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.apache.commons.codec.binary.Base32
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.spongycastle.jce.provider.BouncyCastleProvider

@RunWith(RobolectricTestRunner::class)
class TotpRegistrationTest {
    // RFC 6238 appendix B: secret "12345678901234567890", T = 1111111109 s, SHA1, 8 digits -> 07081804
    private val secret = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ"
    /**
     * Asks for eight digits and leaves the period out, so the 30 s steps the tests rely on come
     * from the default.
     */
    private val plain = "otpauth://totp/Acme:alice?secret=$secret&digits=8&issuer=Acme"
    private val expected = "07081804"

    /**
     * Set before the activity is built, so the first code computed uses this time.
     */
    private fun withActivity(at: Long = 1111111109000L, block: (MainActivity) -> Unit) {
        SystemClock.setCurrentTimeMillis(at)
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            shadowOf(Looper.getMainLooper()).idle()
            block(it.get())
        }
    }

    /**
     * The list fragment may be nested in a child fragment manager, so both levels are searched,
     * and exactly one must exist.
     */
    private fun scan(activity: MainActivity, text: String) {
        val fragment = activity.supportFragmentManager.fragments
            .flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<AuthenticatorsFragment>().single()
        fragment.onActivityResult(
            IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", text)
        )
        // Runs what the result posted, then 100 ms more for delayed UI work.
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun shownCodes(activity: Activity): List<String> {
        val codes = mutableListOf<String>()
        fun walk(view: View) {
            // Each code field found adds its text, giving one entry per card code.
            if (view is SecretFieldView) codes.add(view.codeText)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return codes
    }

    @Test
    fun scannedOtpauthShowsTheRfc6238CodeOnANewCard() = withActivity { activity ->
        val before = shownCodes(activity).size
        scan(activity, plain)
        val codes = shownCodes(activity)
        // Exactly one new card with a code, and every card shows the expected digits.
        assertEquals(before + 1, codes.size)
        assertTrue(codes.toString(), codes.all { it == expected })
    }

    @Test
    fun theCardsCodeAndBarMoveOnWithTheClock() = withActivity(at = 1111111090000L) { activity ->
        // 10 s into the step of T = 1111111109 s (07081804); 30 s on lies in the step of RFC 6238's T = 1111111111 s -> 14050471
        scan(activity, plain)
        // Reads the OTP card's code and its progress bar together.
        val shown = { activity.window.decorView.findViewById<View>(R.id.layout_otp)!!.let { card ->
            card.findViewById<SecretFieldView>(R.id.layout_otp_code_view)!!.codeText to
                card.findViewById<ProgressBar>(R.id.layout_otp_progress_bar)!!.progress } }
        // At 1111111090 s the step began at 1111111080 s, so it is 10 s in, 20 s remain, and the
        // bar reads 20.
        assertEquals(expected to 20, shown())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19))
        // 19 s later, 1 s remains and the code is unchanged.
        assertEquals(expected to 1, shown())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        // 11 s more reaches 1111111120 s, 10 s into the next step (begun at 1111111110 s), so a
        // new code shows and the bar is back at 20.
        assertEquals("14050471" to 20, shown())
    }

    @Test
    fun theSecretStaysOutOfTheLogWhenTheCardIsAddedAndLoaded() = withActivity { activity ->
        val logged = logLines {
            scan(activity, plain)
            val useCase = ServiceUseCase.getTotpAuthenticatorUseCase()
            useCase.getAllOtpThumbprints(activity).forEach { useCase.getTotpAuthenticator(activity, it) }
        }
        // No logged line may contain the Base32 secret; any lines that do are printed in the
        // failure message.
        assertTrue(logged.filter { secret in it }.toString(), logged.none { secret in it })
    }

    @Test
    fun encryptedOtpauthAddsTheSameAuthenticatorAsItsPlainForm() = withActivity { activity ->
        if (Security.getProvider("SC") == null) Security.addProvider(BouncyCastleProvider())
        // Uses the app's own derived key, kept as hex, so the link is encrypted with the key the
        // app decrypts with.
        val key = PasswordManager(activity.application).getIndeedOtpDerivedKey()!!.hexStringToByteArray()
        // A fixed 16-byte IV (0, 7, 14, …), sent Base32-encoded in the link.
        val iv = ByteArray(16) { (it * 7).toByte() }
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        val encrypted = Base32().encodeAsString(cipher.doFinal(secret.toByteArray()))
        val before = shownCodes(activity).size
        // The plain link first, then its encrypted form with the same issuer and account.
        scan(activity, plain)
        scan(activity, "encryptedotpauth://totp/Acme:alice?secret=$encrypted&iv=${Base32().encodeAsString(iv)}&digits=8&issuer=Acme")
        val codes = shownCodes(activity)
        assertEquals(before + 2, codes.size)
        // Two new cards, both showing the same non-empty code.
        assertTrue(codes.toString(), codes.last().isNotEmpty() && codes.all { it == codes.last() })
    }

    @Test
    fun aCodeFieldFromALayoutOrGivenANewDigitCountShowsOneBoxPerDigit() = withActivity { activity ->
        fun boxes(view: View): Int = if (view is SecretItemView) 1
            else (view as? ViewGroup)?.let { g -> (0 until g.childCount).sumOf { boxes(g.getChildAt(it)) } } ?: 0
        // Seven digits are given through the layout attribute.
        val fromLayout = SecretFieldView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.sfv_digits, "7").build())
        assertEquals(7, boxes(fromLayout))
        // Shrinking from 7 to 6 digits must leave exactly 6 boxes.
        val field = SecretFieldView(activity).apply { digits = 7; digits = 6 }
        assertEquals(6, boxes(field))
        field.digits = 8
        // Growing to 8 adds boxes, but the field keeps one direct child, so the boxes sit in a
        // single inner container.
        assertEquals(8 to 1, boxes(field) to field.childCount)
    }

    @Test
    fun otpauthWithoutSecretOrWithZeroPeriodIsRefused() = withActivity { activity ->
        val cards = shownCodes(activity).size
        // One link lacks a secret and the other sets period=0. Each must show one toast with the
        // wrong-QR-code text.
        for (text in listOf("otpauth://totp/Acme:alice?issuer=Acme", "otpauth://totp/Acme:alice?secret=$secret&period=0")) {
            val toasts = ShadowToast.shownToastCount()
            scan(activity, text)
            assertEquals(toasts + 1, ShadowToast.shownToastCount())
            assertEquals(WrongQRCodeError(activity).detailedDescription, ShadowToast.getTextOfLatestToast())
        }
        // Neither link added a card.
        assertEquals(cards, shownCodes(activity).size)
    }
}
