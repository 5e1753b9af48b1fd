package com.vellero.key.usecases

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.google.zxing.client.android.Intents
import com.google.zxing.integration.android.IntentIntegrator
import com.vellero.key.R
import com.vellero.key.app.MainActivity
import com.vellero.key.presenter.ui.authenticators.AuthenticatorsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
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
        // Firebase Sessions throws on a background thread under Robolectric; only report it.
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught in $t"); e.printStackTrace() }
        server = AmServer().start()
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
        val list = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<AuthenticatorsFragment>().single()
        list.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
            Intent().putExtra(Intents.Scan.RESULT, "akdata://?id="))
        waitFor("the toast") { ShadowToast.getLatestToast() != null }

        assertEquals(activity.getString(R.string.certificates_error_wrong_qr_code), ShadowToast.getTextOfLatestToast())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle()
            Thread.sleep(20)
        }
        idle()
    }
}
