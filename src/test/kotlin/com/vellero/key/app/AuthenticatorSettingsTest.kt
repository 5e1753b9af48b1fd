/*
 * Drives the authenticator settings screens through a real MainActivity. TOTP cards are added by
 * handing otpauth links to the list fragment as if they were scanned, and AirKey cards are
 * registered against a local test server. Views are found by walking the whole window tree for
 * ids, titles and content descriptions, and dialogs are found through ShadowDialog. Each action is
 * followed by idle, which moves the main looper's clock past the tap guard so the next tap counts.
 * The tests cover renaming, confirming a delete, a server-side delete request delivered as a push
 * message, and hiding an AirKey card's code part.
 */
package com.vellero.key.app

import com.vellero.key.waitFor
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.messaging.RemoteMessage
import com.google.zxing.integration.android.IntentIntegrator
import com.vellero.key.R
import com.vellero.key.presenter.ui.authenticators.AuthenticatorsFragment
import com.vellero.key.presenter.ui.request_bottom_sheet.RequestBottomSheetFragment
import com.vellero.key.usecases.ServiceUseCase
import com.zenvitor.key.infrastructure.FirebaseListenerService
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.AmServer

@RunWith(RobolectricTestRunner::class)
class AuthenticatorSettingsTest {

    /**
     * The activity is closed after the block, and idle has run once before it, so start-up work is
     * done.
     */
    private fun withActivity(block: (MainActivity) -> Unit) {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { idle(); block(it.get()) }
    }

    // Past the 1 s guard of SafeClickListener as well
    private fun idle() {
        // First runs what is due now, then moves the clock 1.1 s so that delayed work runs and the
        // next tap is accepted.
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
    }

    /**
     * Calls the list fragment's onActivityResult the way the scanner would answer. The fragment
     * may sit in the activity's fragment manager or in a child one, and exactly one must exist.
     */
    private fun scan(activity: MainActivity, text: String) =
        activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<AuthenticatorsFragment>().single()
            .onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", text))

    private fun addTotp(activity: MainActivity, issuer: String) {
        // Every card gets the same secret; only the issuer, and so the card title, differs.
        scan(activity, "otpauth://totp/$issuer:alice?secret=JBFHX9CSUMMI2IFV&issuer=$issuer")
        idle()
    }

    // For work on other threads (server calls): runs the main looper without moving its clock

    private fun sheet(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentByTag("fragment_certificate_request") as RequestBottomSheetFragment?

    private fun views(activity: Activity): List<View> {
        val all = mutableListOf<View>()
        // Depth-first, parent before children, starting from the window's decor view.
        fun walk(v: View) {
            all.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return all
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id)!!.text.toString()

    /**
     * Texts of every view with the given title id. The default matches TOTP cards; AirKey tests
     * pass their own id.
     */
    private fun cardTitles(activity: Activity, id: Int = R.id.layout_otp_layout_title_text_title) =
        views(activity).filter { it.id == id }.map { (it as TextView).text.toString() }

    private fun openSettings(activity: Activity, issuer: String) {
        // single fails the test if no card, or more than one card, carries this title.
        views(activity).single { it.id == R.id.layout_otp_layout_title && text(it, R.id.layout_otp_layout_title_text_title) == issuer }
            .performClick()
        idle()
    }

    /**
     * Settings rows are told apart by their content description, and exactly one must match.
     */
    private fun row(activity: Activity, contentDescription: String) =
        views(activity).single { it.contentDescription == contentDescription }

    @Test
    fun titleTapOpensSettingsWithTheNameAndARenameThroughTheDialogShowsOnTheCard() = withActivity { activity ->
        addTotp(activity, "SetOld")
        openSettings(activity, "SetOld")
        val nameRow = row(activity, "totp_server_name_key")
        // The name row starts out showing the card's current title.
        assertEquals("SetOld", text(nameRow, R.id.layout_changing_settings_text_value))

        nameRow.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val field = dialog.findViewById<EditText>(R.id.dialog_change_title_field)!!
        assertEquals("SetOld", field.text.toString())
        // Spaces around the new name are given on purpose: the row must then show the trimmed
        // name.
        field.setText("  SetNew ")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("SetNew", text(nameRow, R.id.layout_changing_settings_text_value))

        // Back on the list, the card title must have changed rather than been duplicated.
        activity.onBackPressed()
        idle()
        val titles = cardTitles(activity)
        assertTrue(titles.toString(), "SetNew" in titles && "SetOld" !in titles)
    }

    @Test
    fun deleteRowAsksFirstNoKeepsTheCardYesRemovesIt() = withActivity { activity ->
        addTotp(activity, "SetKeep")
        addTotp(activity, "SetDelete")
        // The first pass answers No and the second answers Yes, both on the same card.
        for (yes in listOf(false, true)) {
            openSettings(activity, "SetDelete")
            val deleteRow = row(activity, "totp_action_delete_key")
            // The delete row shows the delete action text from resources.
            assertEquals(
                activity.getString(R.string.fragment_authenticator_settings_action_delete),
                text(deleteRow, R.id.layout_delete_settings_text_value)
            )
            deleteRow.performClick()
            idle()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            dialog.getButton(if (yes) AlertDialog.BUTTON_POSITIVE else AlertDialog.BUTTON_NEGATIVE).performClick()
            idle()
            // No leaves the settings screen open, so back is needed to reach the list; Yes returns
            // to the list without it.
            if (!yes) activity.onBackPressed()
            idle()
            val titles = cardTitles(activity)
            // SetKeep always stays, and SetDelete is present exactly when the answer was No.
            assertTrue(titles.toString(), "SetKeep" in titles && ("SetDelete" in titles) != yes)
        }
    }

    @Test
    fun aQueuedDeleteAccountRequestRemovesTheAirKeyCardAndItsStoredData() = AmServer().start().use { server ->
        withActivity { activity ->
            val airKeyTitles = { cardTitles(activity, R.id.layout_air_key_layout_title_text_title) }
            registerAirKey(activity, server.registrationLink(server.queueRegistration("SetAM", "bob")))
            waitFor { "SetAM" in airKeyTitles() }
            // Counts this user's AirKey authenticators as read from storage rather than from the
            // screen.
            val stored = { ServiceUseCase.getAirKeyAuthUseCase(activity).getAirKeyAuthenticators(activity).count { it.userName == "bob" } }
            assertEquals(1, stored())

            // The request targets the registration the server recorded first, with the same user
            // name and title.
            val dataId = server.queueDeleteAccountRequest(server.outcomes().first().userId, "bob", "SetAM")
            // Delivered through the push service as a WebApi message naming the server and the
            // queued data id, the same path a real push takes.
            Robolectric.setupService(FirebaseListenerService::class.java).onMessageReceived(RemoteMessage(Bundle().apply {
                putString("Type", "WebApi"); putString("Url", server.url()); putString("DataId", dataId)
            }))
            waitFor { sheet(activity)?.dialog?.isShowing == true }
            // Only the request sheet is cancelled here, yet the card and its stored data must
            // still go.
            sheet(activity)!!.dialog!!.cancel()
            waitFor { "SetAM" !in airKeyTitles() }
            assertEquals(0, stored())
        }
    }

    @Test
    fun theShowOtpSwitchOffHidesTheAirKeyCardsCodePart() = AmServer().start().use { server ->
        withActivity { activity ->
            registerAirKey(activity, server.registrationLink(server.queueRegistration("OtpAM", "carol", extra = mapOf(
                "OtpSecret" to "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ", "OtpDigits" to "8", "OtpPeriod" to "30", "OtpAlgorithm" to "SHA1"))))
            waitFor { "OtpAM" in cardTitles(activity, R.id.layout_air_key_layout_title_text_title) }
            // Visibility of the code part of the single AirKey card; single fails if more than one
            // exists.
            val codePart = { views(activity).single { it.id == R.id.layout_air_key_layout_otp }.visibility }
            assertEquals(View.VISIBLE, codePart())

            // A title tap opens the authenticator's info screen, whose menu leads to its settings.
            views(activity).single { it.id == R.id.layout_air_key_layout_title }.performClick()
            idle()
            shadowOf(activity).clickMenuItem(R.id.menu_authenticator_info_action_settings)
            idle()
            // Tapping the switch in the code-part row turns the code part off.
            row(activity, "ak_show_otp_part").findViewById<View>(R.id.fragment_settings_switch)!!.performClick()
            idle()
            // One back for each screen opened: settings, then info, returning to the list.
            activity.onBackPressed()
            idle()
            activity.onBackPressed()
            idle()
            assertEquals(View.GONE, codePart())
            val useCase = ServiceUseCase.getAirKeyAuthUseCase(activity)
            // The setting must be stored, not only reflected on screen.
            assertFalse(useCase.isOtpPartShown(useCase.getAirKeyAuthenticators(activity).single { it.userName == "carol" }))
        }
    }
}
