/*
 * Checks the settings screen and the app lock on a running MainActivity under Robolectric.
 * Settings are reached through the toolbar's home item. The lock tests share a helper that makes
 * the device secure, shows the list, switches the lock on, then sends the app to the background
 * and back, ending on the unlock screen with a biometric prompt open. Each test then answers the
 * prompt through ShadowBiometricPrompt and checks the navigation destination. Time moves only when
 * the main looper is idled, so each step idles long enough for delayed work to run.
 */
package com.vellero.key.app

import android.app.KeyguardManager
import android.hardware.biometrics.BiometricPrompt
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.navigation.findNavController
import com.vellero.key.R
import com.vellero.key.framework.utils.AppUtils
import com.vellero.key.framework.utils.DeviceUuidFactory
import com.vellero.key.usecases.ServiceUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBiometricPrompt
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppLockTest {
    /**
     * The Robolectric application, used as the context for the settings use case and for the
     * device id.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // AppUtils keeps the time of the last accepted menu tap for the whole process, while every test starts its clock anew
        AppUtils::class.java.getDeclaredField("mLastClickTime").apply { isAccessible = true }.setLong(null, 0L)
    }

    /**
     * Runs the main looper with its clock moved forward by the given number of seconds.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun destination(activity: MainActivity) =
        activity.findNavController(R.id.nav_host_fragment).currentDestination?.id

    private fun openSettings(activity: MainActivity) {
        // Lets start-up work run before the home item is tapped.
        idle(2)
        shadowOf(activity).clickMenuItem(android.R.id.home)
        idle(1)
        // Fails fast if the home item did not lead to settings.
        assertEquals(R.id.settingsFragment, destination(activity))
    }

    @Test
    fun settingsShowTheKeptDeviceIdInGroupsOfFour() {
        // Read before the activity starts; the screen must show this same kept id.
        val deviceId = DeviceUuidFactory(app).getDeviceUuid()
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            openSettings(activity)
            // Groups of four characters, four groups to a line, joined by spaces. For example, a
            // 32-character id would give 8 groups on two lines.
            val groups = deviceId.chunked(4)
            assertEquals(
                groups.chunked(4).joinToString("\n") { it.joinToString(" ") },
                activity.findViewById<TextView>(R.id.fragment_settings_text_device_id)!!.text.toString()
            )
        }
    }

    @Test
    fun appLockIsForcedOffOnADeviceWithoutSecureLock() {
        // Asks for the lock while the shadow keyguard is left as it starts, with no secure lock
        // set.
        ServiceUseCase.getSystemSettingsUseCase().changeSafetyStatus(app, true)
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            openSettings(activity)
            val switch = activity.findViewById<SwitchCompat>(R.id.fragment_settings_switch)!!
            // The switch shows off and cannot be toggled, an error text is shown, and the stored
            // status has been turned off despite the request made before start.
            assertFalse(switch.isChecked)
            assertFalse(switch.isClickable)
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fragment_settings_text_error)!!.visibility)
            assertFalse(ServiceUseCase.getSystemSettingsUseCase().getSafetyStatus(app))
        }
    }

    /** Secure device, list shown with the lock off; then the lock is switched on and the app leaves and comes back. */
    private fun lockOnReturnFromBackground(controller: ActivityController<MainActivity>): MainActivity {
        // Set before setup, so the app starts on a secure device.
        val keyguard = shadowOf(app.getSystemService(KeyguardManager::class.java))
        keyguard.setIsDeviceSecure(true)
        keyguard.setIsKeyguardSecure(true)
        controller.setup()
        val activity = controller.get()
        idle(2)
        // The lock is still off at this point, so start-up lands on the list.
        assertEquals(R.id.certificate_list, destination(activity))
        // Switched on only after the list is shown, so that only the return from the background
        // can lock.
        ServiceUseCase.getSystemSettingsUseCase().changeSafetyStatus(app, true)

        // Leaves and comes back through the full pause, stop, restart and resume path of the
        // lifecycle.
        controller.pause().stop()
        controller.restart().resume()
        idle(2)
        assertEquals(R.id.unblockFragment, destination(activity))

        // Tapping unblock opens the biometric prompt, which stays open for the calling test to
        // answer.
        activity.findViewById<View>(R.id.fragment_unblock_layout_unblock_button)!!.performClick()
        idle(1)
        return activity
    }

    @Test
    fun backFromBackgroundWithLockOnAsksToUnlockAndASuccessfulPromptReturnsToTheList() {
        // Not set up here, because the helper must set the keyguard before setup.
        Robolectric.buildActivity(MainActivity::class.java).use { controller ->
            val activity = lockOnReturnFromBackground(controller)
            assertEquals(R.id.unblockFragment, destination(activity))
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            idle(1)
            assertEquals(R.id.certificate_list, destination(activity))
        }
    }

    @Test
    fun aCancelledPromptAndBackKeepTheUnlockScreen() {
        Robolectric.buildActivity(MainActivity::class.java).use { controller ->
            val activity = lockOnReturnFromBackground(controller)
            // A user cancel must not let the app through to the list.
            ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancelled")
            idle(1)
            assertEquals(R.id.unblockFragment, destination(activity))
            // Back cannot leave the unlock screen either.
            activity.onBackPressed()
            idle(1)
            assertEquals(R.id.unblockFragment, destination(activity))
        }
    }
}
