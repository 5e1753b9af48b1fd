package com.vellero.key

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Waits at most 30 s for work on other threads (server calls), running the main looper without moving its clock. */
fun waitFor(what: String = "a condition", condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
}
