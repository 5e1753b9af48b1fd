/*
 * Tests how a registered AirKey authenticator handles sign-in requests queued on AmServer. A
 * request reaches the request sheet through polling by AuthLoadService, through a WebApi push
 * message, or from the cache after a restart. It is answered by accept, by decline or through a
 * device unlock, and the answer is recorded in history. setUp registers the authenticator through
 * the UI and keeps the user id the server assigned, which every queueSignRequest call needs.
 * MainActivity only asks for the polling service, so startPolling builds and starts it, and
 * tearDown destroys it along with the activity and the server.
 */
package com.vellero.key.usecases

import com.vellero.key.waitFor
import android.app.Activity
import android.app.KeyguardManager
import android.hardware.biometrics.BiometricPrompt
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import com.google.firebase.messaging.RemoteMessage
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.client.android.Intents
import com.google.zxing.integration.android.IntentIntegrator
import com.vellero.key.R
import com.vellero.key.app.AuthLoadService
import com.vellero.key.app.MainActivity
import com.vellero.key.databinding.FragmentRequestBottomSheetBinding
import com.vellero.key.domain.authenticators.AuthenticatorType
import com.vellero.key.presenter.ui.authenticator_info.info_container.air_key.AuthenticatorInfoHistoryFragment
import com.vellero.key.presenter.ui.authenticator_info.info_container.air_key.history_list.DayHistoryContainerAdapter
import com.vellero.key.presenter.ui.authenticators.AuthenticatorsFragment
import com.vellero.key.presenter.ui.request_bottom_sheet.RequestBottomSheetFragment
import com.vellero.key.presenter.ui.request_bottom_sheet.list.BSInfoFieldAdapter
import com.zenvitor.key.infrastructure.FirebaseListenerService
import java.time.Duration
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowToast
import server.AmServer

/** Sign-in requests of a registered AirKey authenticator, polled or pushed to MainActivity from the AM server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignRequestTest {

    private lateinit var server: AmServer
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Stays null until startPolling runs, so tearDown destroys a service only in tests that
     * polled. The restart test clears it by hand.
     */
    private var service: ServiceController<AuthLoadService>? = null
    private val activity get() = controller.get()
    private lateinit var userId: String

    /**
     * The fields of every sign request; tests override entries with + to change the app name or
     * the confirmation method. With None, Accept answers without the unlock that Device needs.
     */
    private val request = mapOf("ApplicationName" to "Portal", "ConfirmationMethod" to "None",
        "IPAddress" to "10.0.0.5", "Location" to "Berlin", "OS" to "Windows 11")

    @Before
    fun setUp() {
        server = AmServer().start()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        // Register an AirKey authenticator (as AirKeyRegistrationTest does): scan, OK on the warning, Accept.
        val dataId = server.queueRegistration("Test AM", "jdoe", mapOf("2.5.4.3" to "Jane Doe"))
        activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<AuthenticatorsFragment>().single()
            .onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                Intent().putExtra(Intents.Scan.RESULT, server.registrationLink(dataId)))
        waitFor("the no-push-token warning") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        answerTheSheet { it.requestBottomSheetLayoutAccept }
        waitFor("the authenticator") {
            ServiceUseCase.getAirKeyAuthUseCase(activity).getAirKeyAuthenticators(activity).any { it.serverUrl == server.url() }
        }
        // Later waits accept any request sheet, so the registration sheet must be gone first or it
        // would be taken for the sign-in sheet.
        waitFor("the registration sheet to close") { sheet() == null }
        // The first outcome is the registration's certificate request, which carries the user id
        // the server created.
        userId = server.outcomes().first().userId
    }

    @After
    fun tearDown() {
        controller.close()
        service?.destroy()
        server.close()
    }

    @Test
    fun anAcceptedSignRequestIsSignedAndKeptAsAccepted() {
        server.queueSignRequest(userId, "challenge-1", request)
        startPolling()
        waitFor("the sign-in sheet") { sheet()?.view != null }

        val binding = sheet()!!.binding
        // On a sign-in sheet, requestBottomSheetTextDate holds the application name and the type
        // text holds the logon string.
        assertEquals(listOf("Portal", "jdoe", activity.getString(R.string.logon)), listOf(binding.requestBottomSheetTextDate,
            binding.requestBottomSheetTextUserName, binding.requestBottomSheetTextType).map { it.text.toString() })
        assertEquals(listOf("10.0.0.5", "Berlin", "Windows 11"),
            (binding.requestBottomSheetListFields.adapter as BSInfoFieldAdapter).fields!!.map { it._value }.drop(1))
        answerTheSheet { it.requestBottomSheetLayoutAccept }
        waitFor("the history") { history().isNotEmpty() }

        val answer = server.outcomes().last()
        // Code 0 and a signature the server marked valid show that the challenge was signed and
        // accepted.
        assertEquals(listOf("ResultData", "SignRequest", 0, true), listOf(answer.kind, answer.answeredType, answer.code, answer.signatureValid))
        assertEquals(listOf("Portal" to "accepted"), history())
        // The authenticator's details screen (a tap on its card's title) lists it in its history.
        openTheDetails()
        // historyRows reads the details screen's adapter, which is a different path from the use
        // case that history() reads.
        assertEquals(listOf("Portal" to "accepted"), historyRows())
    }

    @Test
    fun aHistoryRowShowsItsRequestAgainReadOnly() {
        server.queueSignRequest(userId, "challenge-5", request)
        startPolling()
        answerTheSheet { it.requestBottomSheetLayoutAccept }
        waitFor("the history") { history().isNotEmpty() }
        openTheDetails()
        // A lambda, so that each call looks the row up again after layout changes.
        val row = { activity.findViewById<RecyclerView>(R.id.layout_history_item_layout_fields)?.findViewHolderForAdapterPosition(0) }
        waitFor("the history row") { row() != null }
        // Lets the one-second click guard pass before the row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        row()!!.itemView.performClick()
        waitFor("the request sheet") { sheet()?.view != null }

        val binding = sheet()!!.binding
        assertEquals("Portal", binding.requestBottomSheetTextDate.text.toString())
        val fields = (binding.requestBottomSheetListFields.adapter as BSInfoFieldAdapter).fields!!.map { it._name to it._value }
        assertTrue(fields.toString(), fields.map { it.second }.containsAll(listOf("10.0.0.5", "Berlin", "Windows 11")))
        // On a sheet opened from history, the last field is the decision, shown with the accepted
        // text.
        assertEquals(activity.getString(R.string.request_decision) to activity.getString(R.string.request_accepted_by_user), fields.last())
        // Both answer buttons are hidden, so this sheet cannot answer the request a second time.
        assertEquals(listOf(View.GONE, View.GONE), listOf(binding.requestBottomSheetLayoutAccept, binding.requestBottomSheetLayoutCancel).map { it.visibility })
    }

    @Test
    fun aDeviceConfirmedRequestIsSentOnlyAfterASuccessfulUnlock() {
        val sent = acceptADeviceConfirmedRequest("challenge-6")
        // A cancelled unlock must leave the sheet open and send nothing.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancelled")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // sent counts the outcomes from before Accept, so an equal count means no answer went out.
        assertEquals(true, sheet()?.dialog?.isShowing)
        assertEquals(sent, server.outcomes().size)

        // Accept opens the prompt again, and the 500 ms idle lets it come up before the shadow
        // reports success.
        answerTheSheet { it.requestBottomSheetLayoutAccept }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitFor("the answer") { server.outcomes().size > sent }
        val answer = server.outcomes().last()
        assertEquals(listOf("SignRequest", 0, true), listOf(answer.answeredType, answer.code, answer.signatureValid))
    }

    @Test
    fun aLockedOutUnlockClosesTheSheetWithItsMessage() {
        val sent = acceptADeviceConfirmedRequest("challenge-7")
        // Unlike a cancel, a lockout ends the request. The sheet closes, the prompt's error text
        // becomes the toast, and the outcome count stays at sent.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many attempts")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        assertEquals(listOf(false, "Too many attempts", sent), listOf(sheet()?.dialog?.isShowing == true,
            ShadowToast.getTextOfLatestToast(), server.outcomes().size))
    }

    @Test
    fun aDeclinedSignRequestIsReportedAndKeptAsDeclined() {
        val dataId = server.queueSignRequest(userId, "challenge-2", request)
        startPolling()
        answerTheSheet { it.requestBottomSheetLayoutCancel }
        // Before the answer, the last outcome is the registration's confirmation, so the wait
        // checks the answered type rather than the count.
        waitFor("the decline") { server.outcomes().last().answeredType == "SignRequest" }
        waitFor("the history") { history().isNotEmpty() }

        val answer = server.outcomes().last()
        // A decline is code 2 here, as it is for registration.
        assertEquals(listOf("ResultData", dataId, 2), listOf(answer.kind, answer.answeredDataId, answer.code))
        assertEquals(listOf("Portal" to "declined"), history())
    }

    @Test
    fun aRequestOlderThanFifteenMinutesIsNotShown() {
        // This request is sixteen minutes old, just past fifteen, so age is the only thing that
        // separates it from the new one.
        server.queueSignRequest(userId, "old", request + ("ApplicationName" to "Old"), created = Date(System.currentTimeMillis() - 16 * 60_000))
        server.queueSignRequest(userId, "new", request + ("ApplicationName" to "New"))
        startPolling()
        // Requests are handled oldest first: a shown old request would be the first sheet.
        waitFor("the sign-in sheet") { sheet()?.view != null }

        assertEquals("New", sheet()!!.binding.requestBottomSheetTextDate.text.toString())
    }

    @Test
    fun aWebApiPushMessageShowsTheSheetOfTheQueuedSignRequest() {
        // No polling here: the sheet can only come from the pushed message.
        val dataId = server.queueSignRequest(userId, "challenge-3", request + ("ApplicationName" to "Pushed"))
        push(dataId)
        waitFor("the sign-in sheet") { sheet()?.view != null }

        assertEquals("Pushed", sheet()!!.binding.requestBottomSheetTextDate.text.toString())
    }

    @Test
    fun aPolledSignRequestForAnUnknownCertificateLeavesTheOthersShown() {
        // This request names a thumbprint other than the registered certificate's. Since it is
        // queued first, it must not stop the later request from being shown.
        server.queueSignRequest(userId, "unknown", request + ("ApplicationName" to "Unknown"), thumbprint = "00")
        server.queueSignRequest(userId, "challenge-8", request + ("ApplicationName" to "Polled"))
        startPolling()
        waitFor("the sign-in sheet") { sheet()?.view != null }

        assertEquals("Polled", sheet()!!.binding.requestBottomSheetTextDate.text.toString())
    }

    @Test
    fun aPushedSignRequestForAnUnknownCertificateLeavesTheOthersShown() {
        // Only the second item is pushed, while the unknown one still sits in the queue ahead of
        // it.
        server.queueSignRequest(userId, "unknown", request + ("ApplicationName" to "Unknown"), thumbprint = "00")
        val dataId = server.queueSignRequest(userId, "challenge-4", request + ("ApplicationName" to "Pushed"))
        push(dataId)
        waitFor("the sign-in sheet") { sheet()?.view != null }

        assertEquals("Pushed", sheet()!!.binding.requestBottomSheetTextDate.text.toString())
    }

    @Test
    fun aRequestLeftOpenIsShownAgainFromTheCacheOnTheNextStart() {
        server.queueSignRequest(userId, "challenge-3", request)
        startPolling()
        waitFor("the sign-in sheet") { sheet()?.view != null }
        // The activity and the service are both ended. No new service is started, so nothing polls
        // after the restart.
        controller.close()
        service?.destroy()
        service = null

        // Started again, and not polling: only the cached request can open the sheet.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // sheet() searches the new activity, because activity reads controller.get() every time.
        waitFor("the sign-in sheet after the restart") { sheet()?.view != null }
        assertEquals("Portal", sheet()!!.binding.requestBottomSheetTextDate.text.toString())
    }

    /** The push service gets a WebApi message for the item [dataId] of this server. */
    private fun push(dataId: String) = Robolectric.setupService(FirebaseListenerService::class.java).onMessageReceived(
        RemoteMessage(Bundle().apply { putString("Type", "WebApi"); putString("Url", server.url()); putString("DataId", dataId) }))

    /** On a secured device, accepts a new Device-confirmed request, which opens the unlock prompt; returns the answers sent before. */
    private fun acceptADeviceConfirmedRequest(challenge: String): Int {
        // Sets up a device with a secure lock screen, so the Device confirmation method has an
        // unlock to ask for.
        shadowOf(activity.getSystemService(KeyguardManager::class.java)).run {
            setIsDeviceSecure(true)
            setIsKeyguardSecure(true)
        }
        server.queueSignRequest(userId, challenge, request + ("ConfirmationMethod" to "Device"))
        startPolling()
        // Counted after polling has started and before Accept. Callers compare later counts
        // against this value.
        val sent = server.outcomes().size
        answerTheSheet { it.requestBottomSheetLayoutAccept }
        // Gives the prompt time to appear before the caller reports a result through
        // ShadowBiometricPrompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return sent
    }

    /** The host's part: run the AuthLoadService that MainActivity.onStart asked for. */
    private fun startPolling() {
        val app = RuntimeEnvironment.getApplication()
        // peekNextStartedService only looks at the recorded start intent, while nextStartedService
        // below consumes it. The service is therefore built from the intent that MainActivity
        // sent.
        waitFor("the polling service start") { shadowOf(app).peekNextStartedService() != null }
        // create() and then startCommand with no flags and start id 1.
        service = Robolectric.buildService(AuthLoadService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
    }

    private fun answerTheSheet(button: (FragmentRequestBottomSheetBinding) -> View) {
        waitFor("the request sheet") { sheet()?.view != null }
        // The sheet's buttons ignore taps within a second of the last one (SafeClickListener); let that second pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        button(sheet()!!.binding).performClick()
    }

    private fun openTheDetails() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The layout around the card's title is the tap target that opens the details screen. The
        // one-second idle before it lets the click guard pass.
        activity.findViewById<View>(R.id.layout_air_key_layout_title)!!.performClick()
        waitFor("the details screen's history") { historyRows().isNotEmpty() }
    }

    /**
     * Returns jdoe's stored history on this server as (app name, result) pairs, so tests can
     * compare whole lists.
     */
    private fun history() = ServiceUseCase.getHistoryUseCase(activity)
        .getAirKeyHistoryItemsByTypeAndUrlAndUserName(AuthenticatorType.AirKey, server.url(), "jdoe").map { it.appName to it.result }

    /**
     * Every fragment in fm and, recursively, in each fragment's child manager, with each parent
     * listed before its children.
     */
    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    private fun historyRows(): List<Pair<String?, String?>> {
        val list = all(activity.supportFragmentManager).filterIsInstance<AuthenticatorInfoHistoryFragment>().firstOrNull()?.view
        // Flattens the day groups of the history adapter. A missing fragment, view or adapter
        // gives an empty list instead of an error, so the wait in openTheDetails sees nothing
        // until the screen is built.
        return ((list as RecyclerView?)?.adapter as DayHistoryContainerAdapter?)?.dayHistoryItems.orEmpty()
            .flatMap { it.historyItems.orEmpty() }.map { it.appName to it.result }
    }

    /**
     * Searches the whole fragment tree and returns the first request sheet found, wherever it was
     * added.
     */
    private fun sheet() = all(activity.supportFragmentManager).filterIsInstance<RequestBottomSheetFragment>().firstOrNull()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

}
