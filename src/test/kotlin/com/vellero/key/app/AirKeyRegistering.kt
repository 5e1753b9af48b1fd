package com.vellero.key.app

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import com.google.zxing.client.android.Intents
import com.google.zxing.integration.android.IntentIntegrator
import com.vellero.key.presenter.ui.authenticators.AuthenticatorsFragment
import com.vellero.key.presenter.ui.request_bottom_sheet.RequestBottomSheetFragment
import com.vellero.key.waitFor
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Registers an AirKey authenticator from the list: the scanned link, OK on the no-push-token warning if shown, Accept on the sheet. */
fun registerAirKey(activity: MainActivity, link: String) {
    activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
        .filterIsInstance<AuthenticatorsFragment>().single()
        .onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, link))
    val sheet = { activity.supportFragmentManager.findFragmentByTag("fragment_certificate_request") as RequestBottomSheetFragment? }
    waitFor("the no-push-token warning or the sheet") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true || sheet()?.view != null }
    ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
    waitFor("the registration sheet") { sheet()?.view != null }
    // The sheet's buttons ignore taps within a second of the last one (SafeClickListener)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    sheet()!!.binding.requestBottomSheetLayoutAccept.performClick()
    waitFor("the registration sheet to close") { sheet() == null }
}
