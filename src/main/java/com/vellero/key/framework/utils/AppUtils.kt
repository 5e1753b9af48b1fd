/*
 * Collects small app helpers. A global click throttle keeps one timestamp shared by every caller.
 * Two helpers manage the trailing slash on URLs, and each also has a plain-function twin for
 * non-extension callers. The rest are resource string lookups and an authenticator id built from a
 * server URL and a user name.
 */
package com.vellero.key.framework.utils

import android.content.Context
import android.os.SystemClock
import android.view.View
import com.vellero.key.domain.authenticators.AuthenticatorType
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.presenter.custom_view.button.SafeClickListener

object AppUtils {

    // TIME HELPERS

    private var mLastClickTime  = 0L
    private const val clickTimeout = 700

    fun checkClickAvailability() : Boolean {
        Logger.wtf("!!! Какая-то хрень, ждем 700мс - для чего?!")
        // Only accepted calls update mLastClickTime, so rejected calls do not extend the window.
        // For example, if a call is accepted at 1000 ms, a call at 1500 ms returns false and a
        // call at 1700 ms returns true, because 700 is not less than 700.
        if (SystemClock.elapsedRealtime() - mLastClickTime < clickTimeout) {
            return false
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        return true
    }


    // STRINGS HELPERS

    fun String.doUrlCorrection(): String {
        // Removes only one trailing slash, so "a//" becomes "a/".
        return if (this.endsWith("/")) this.substring(0, this.length - 1) else this
    }

    fun String.doUrlCorrectionForSend(): String {
        // Appends one slash only when it is missing, so "a" and "a/" both become "a/".
        return if (!this.endsWith("/")) "$this/" else this
    }

    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        // setOnClickListener replaces any click listener the view already had.
        val safeClickListener = SafeClickListener { onSafeClick(it) }
        setOnClickListener(safeClickListener)
    }

    // Plain forms of the extensions above, as most callers use them (own JVM names: same signatures)
    @JvmName("doUrlCorrectionOf")
    fun doUrlCorrection(url: String): String = url.doUrlCorrection()

    @JvmName("doUrlCorrectionForSendOf")
    fun doUrlCorrectionForSend(url: String): String = url.doUrlCorrectionForSend()

    @JvmName("setSafeOnClickListenerOf")
    fun setSafeOnClickListener(view: View, onSafeClick: (View) -> Unit) = view.setSafeOnClickListener(onSafeClick)

    fun getString(context: Context, id: Int) : String {
        return context.resources.getString(id)
    }

    fun getString(context: Context?, id: Int, code: Int?) : String? {
        // Returns null when context is null. Otherwise code is passed as the single format
        // argument of the resource string.
        return context?.resources?.getString(id, code)
    }

    // TODO: address_or_serial?
    fun getAKId(serverUrl: String?, userName: String?) : String {
        // Builds the text of AuthenticatorType.AirKey, the URL with a trailing slash, and the user
        // name, joined by colons. A null serverUrl or userName is written into the result as the
        // text "null".
        return "${AuthenticatorType.AirKey}:${serverUrl?.doUrlCorrectionForSend()}:${userName}"
    }

}
