package com.vellero.key.presenter.custom_view.button

import android.os.SystemClock
import android.view.View

/**
 * SafeClickListener is avoiding fast active view to add on android UI. If view clicked once, can be saved action on
 * 1000 ms.
 */
class SafeClickListener(
    private var defaultInterval: Int = 1000,
    private val onSafeClick: (View) -> Unit
) : View.OnClickListener {
    private var lastTimeClicked: Long = 0
    override fun onClick(v: View) {
        // Taps arriving less than defaultInterval ms after the last accepted tap are dropped and
        // do not restart the wait.
        if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
            return
        }
        lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeClick(v)
    }
}
