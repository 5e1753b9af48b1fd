/*
 * Runs the app end to end against a local test server. An AirKey registration whose extra data
 * carries an OTP secret, 8 digits, a 30 s period, a 10 s hideout and a device unlock method is
 * scanned in. The new card's code part is then checked before the tap, after the tap, after a
 * successful biometric prompt and after the hideout. The helpers walk the whole view tree to find
 * the card by its title and read which code boxes are visible. Idling the main looper with a
 * duration also moves Robolectric's system clock, which is what lets the hideout run out.
 */
package com.vellero.key.app

import com.vellero.key.waitFor
import android.app.Activity
import android.app.KeyguardManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vellero.key.R
import com.vellero.key.presenter.custom_view.SecretFieldView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import server.AmServer

/** The code of an AirKey card whose registration names an OtpUnlockMethod: hidden until the unlock, then shown for its hideout. */
@RunWith(RobolectricTestRunner::class)
class AirKeyOtpRevealTest {

    /**
     * With no argument it only runs what is due now; with millis it also moves the clock forward
     * that far.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Depth-first list of a view and all its descendants, root first.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Null until a card titled "Reveal AM" exists; singleOrNull also gives null if two such cards
     * are found.
     */
    private fun card(activity: Activity) = views(activity.window.decorView).singleOrNull {
        it.id == R.id.layout_air_key && it.findViewById<TextView>(R.id.layout_air_key_layout_title_text_title)?.text?.toString() == "Reveal AM"
    }

    /** "tap to show" shown or not, and the digits the card shows ("" while the code is hidden). */
    private fun shown(activity: Activity): Pair<Boolean, String> {
        val card = card(activity)!!
        // Only visible code boxes count, so a hidden code reads as an empty string.
        val digits = views(card.findViewById<SecretFieldView>(R.id.layout_air_key_layout_otp_body)!!)
            .filter { it.id == R.id.layout_secret_code && it.visibility == View.VISIBLE }.joinToString("") { (it as TextView).text }
        return (card.findViewById<View>(R.id.layout_air_key_text_click_msg)!!.visibility == View.VISIBLE) to digits
    }

    @Test
    fun aDeviceUnlockShowsTheCodeUntilItsHideoutEnds() = AmServer().start().use { server ->
        // RFC 6238 appendix B: secret "12345678901234567890", SHA1, 8 digits, T = 1234567890 s (a step's start) -> 89005924
        SystemClock.setCurrentTimeMillis(1234567890000L)
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            idle()
            val dataId = server.queueRegistration("Reveal AM", "jdoe", extra = mapOf("OtpSecret" to "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ",
                "OtpDigits" to "8", "OtpPeriod" to "30", "OtpAlgorithm" to "SHA1", "Hideout" to "10", "OtpUnlockMethod" to "Device"))
            registerAirKey(activity, server.registrationLink(dataId))
            waitFor("the card") { card(activity) != null }
            // Before any unlock, the hint shows and no digit is visible.
            assertEquals(true to "", shown(activity))

            val keyguard = shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager::class.java))
            // The device is made secure only now, after the card exists and before the tap that
            // needs it.
            keyguard.setIsDeviceSecure(true)
            keyguard.setIsKeyguardSecure(true)
            card(activity)!!.findViewById<View>(R.id.layout_air_key_layout_otp)!!.performClick()
            idle(500)
            // The tap alone reveals nothing; the code waits on the prompt's result.
            assertEquals(true to "", shown(activity))
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            idle(500)
            // After a successful prompt, the hint hides and all eight digits show.
            assertEquals(false to "89005924", shown(activity))

            idle(10_000)
            // 10 s later, the Hideout value, the code is hidden again and the hint is back.
            assertEquals(true to "", shown(activity))
        }
    }
}
