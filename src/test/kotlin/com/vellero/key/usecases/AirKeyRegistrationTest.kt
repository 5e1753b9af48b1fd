/*
 * Runs AirKey registration end to end in MainActivity under Robolectric. An akdata link arrives
 * either as a scanner result in AuthenticatorsFragment or as a browser intent to the activity. A
 * no-push-token warning then appears, followed by the request sheet, and the button pressed there
 * decides what the server records. Each test starts with a fresh server and activity and checks
 * both sides: the server's outcomes and push token, and the app's cards and stored certificate.
 * The helpers hold the steps that depend on timing: waiting for the dialog and the sheet, letting
 * the click guard's second pass, and reading card texts from the view tree.
 */
package com.vellero.key.usecases

import com.vellero.key.waitFor
import android.app.Activity
import android.content.Intent
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.zxing.client.android.Intents
import com.google.zxing.integration.android.IntentIntegrator
import com.vellero.key.R
import com.vellero.key.app.MainActivity
import com.vellero.key.presenter.ui.authenticators.AuthenticatorsFragment
import com.vellero.key.presenter.ui.request_bottom_sheet.RequestBottomSheetFragment
import com.zenvitor.key.infrastructure.FirebaseListenerService
import java.security.MessageDigest
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import server.AmServer

/** AirKey registration from a scanned QR text, run from MainActivity against the AM server stand-in (stubs/server). */
@RunWith(RobolectricTestRunner::class)
class AirKeyRegistrationTest {

    private lateinit var server: AmServer
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        server = AmServer().start()
        // setup() takes the activity through create, start and resume to visible. idle() then runs
        // what those steps posted to the main looper, so the fragments exist before a test looks
        // for them.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
    }

    @After
    fun tearDown() {
        controller.close()
        server.close()
    }

    @Test
    fun aMalformedQrTextShowsTheWrongQrMessage() {
        // AuthenticatorsFragment is a child of a top-level fragment, so the search goes one level
        // into each child manager. single() fails if the fragment is missing or appears twice.
        val list = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<AuthenticatorsFragment>().single()
        // Calling onActivityResult directly delivers a scanner result without starting the
        // scanner. This text has the akdata scheme but no host and an empty id, and the app
        // answers it with the wrong-QR toast.
        list.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
            Intent().putExtra(Intents.Scan.RESULT, "akdata://?id="))
        waitFor("the toast") { ShadowToast.getLatestToast() != null }

        assertEquals(activity.getString(R.string.certificates_error_wrong_qr_code), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun acceptingAQueuedRegistrationAddsItsCardAndStoresTheCertificate() {
        val dataId = server.queueRegistration("Test AM", "jdoe", mapOf("2.5.4.3" to "Jane Doe", "2.5.4.6" to "US", "2.5.4.10" to "Acme, Inc."))
        scan(server.registrationLink(dataId))
        acceptTheWarningAndAnswerTheSheet { it.requestBottomSheetLayoutAccept }
        waitFor("the confirmation") { server.outcomes().any { it.kind == "ResultData" } }
        waitFor("the card") { cardTexts().contains("Test AM" to "jdoe") }

        // Outcomes come in arrival order. First a CertRequest answers the Registration item, then
        // a ResultData confirms the Cert with code 0.
        val (request, confirmation) = server.outcomes()
        assertEquals(listOf("CertRequest", "Registration", dataId), listOf(request.kind, request.answeredType, request.answeredDataId))
        assertEquals(listOf("ResultData", "Cert", 0), listOf(confirmation.kind, confirmation.answeredType, confirmation.code))
        // The app's stored certificate is found by server URL and user name, the same pair the
        // card shows.
        val stored = ServiceUseCase.getAirKeyAuthUseCase(activity).getAirKeyAuthenticators(activity)
            .single { it.serverUrl == server.url() && it.userName == "jdoe" }
        // The SHA-1 of the encoded certificate, written as uppercase hex with no separators, must
        // equal the thumbprint recorded with the CertRequest outcome.
        val thumbprint = MessageDigest.getInstance("SHA-1").digest(stored.certificate.encoded).joinToString("") { "%02X".format(it) }
        assertEquals(request.thumbprint, thumbprint)
        val subject = stored.certificate.subjectX500Principal.name
        // getName() returns the RFC 2253 form, which escapes the comma in the organization with a
        // backslash.
        assertTrue(subject, subject.contains("CN=Jane Doe") && subject.contains("O=Acme\\, Inc."))
    }

    @Test
    fun decliningAQueuedRegistrationTellsTheServer() {
        val dataId = server.queueRegistration("Test AM", "jdoe")
        scan(server.registrationLink(dataId))
        acceptTheWarningAndAnswerTheSheet { it.requestBottomSheetLayoutCancel }
        waitFor("the decline") { server.outcomes().isNotEmpty() }

        val decline = server.outcomes().single()
        // A decline answers the Registration item itself with code 2. No certificate request is
        // sent and no card is added.
        assertEquals(listOf("ResultData", "Registration", dataId, 2), listOf(decline.kind, decline.answeredType, decline.answeredDataId, decline.code))
        assertTrue(cardTexts().isEmpty())
    }

    @Test
    fun aRegistrationLinkOpenedInTheAppRegistersTheSameWay() {
        val dataId = server.queueRegistration("Link AM", "alice")
        // As on a device: the running activity is paused, gets the browser's intent, and resumes.
        controller.pause().newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(server.registrationLink(dataId)))
            .addCategory(Intent.CATEGORY_BROWSABLE)).resume()
        // Here the link reaches the activity through a new intent instead of the fragment, yet the
        // same warning and sheet follow.
        acceptTheWarningAndAnswerTheSheet { it.requestBottomSheetLayoutAccept }
        waitFor("the card") { cardTexts().contains("Link AM" to "alice") }

        assertEquals(listOf("CertRequest", "ResultData"), server.outcomes().map { it.kind })
    }

    @Test
    fun aTokenFromThePushServiceIsSentAtRegistrationWithoutTheWarning() {
        // The service receives a token before the scan, so registration has a token to send and no
        // warning is shown.
        Robolectric.setupService(FirebaseListenerService::class.java).onNewToken("push-token-1")
        scan(server.registrationLink(server.queueRegistration("Push AM", "jdoe")))
        waitFor("the request sheet") { sheet()?.view != null }
        // No dialog has appeared at all in this test, which shows that the warning was skipped.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        sheet()!!.binding.requestBottomSheetLayoutAccept.performClick()
        waitFor("the certificate request") { server.outcomes().isNotEmpty() }

        // The token is stored under the user id from the first outcome, so it was sent along with
        // this registration's user.
        assertEquals("push-token-1", server.pushToken(server.outcomes().first().userId))
    }

    private fun scan(text: String) {
        val list = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<AuthenticatorsFragment>().single()
        list.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, text))
    }

    /** OK on the "no push token" warning, then the button that [button] picks on the request sheet. */
    private fun acceptTheWarningAndAnswerTheSheet(button: (com.vellero.key.databinding.FragmentRequestBottomSheetBinding) -> View) {
        waitFor("the no-push-token warning") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The positive button on the awaited warning lets registration go on to the request sheet.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the request sheet") { sheet()?.view != null }
        // The sheet's buttons ignore taps within a second of the last one (SafeClickListener); let that second pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        button(sheet()!!.binding).performClick()
    }

    /**
     * The sheet is looked up by tag in the activity's fragment manager. It is null until the sheet
     * is added, and its view is null until it is created, which is why the waits check
     * sheet()?.view.
     */
    private fun sheet() = activity.supportFragmentManager.findFragmentByTag("fragment_certificate_request") as RequestBottomSheetFragment?

    /** (server name, user name) of every AirKey card on the screen. */
    private fun cardTexts(): List<Pair<String, String>> {
        // A depth-first walk that collects TextViews with the given id in view-tree order.
        fun find(view: View, id: Int): List<TextView> = when {
            view.id == id && view is TextView -> listOf(view)
            view is ViewGroup -> (0 until view.childCount).flatMap { find(view.getChildAt(it), id) }
            else -> emptyList()
        }
        val root = activity.window.decorView
        // Titles and user names are paired by position, which is correct only if each card holds
        // one of each. zip drops any extra entry that has no partner.
        return find(root, R.id.layout_air_key_layout_title_text_title).map { it.text.toString() }
            .zip(find(root, R.id.layout_air_key_text_user_name).map { it.text.toString() })
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

}
