/*
 * Stand-in for the part of the Android host that gives an Activity its display: on a device an Activity's
 * context is associated with the display it is shown on, so Context.getDisplay() answers. Robolectric attaches
 * activities to a context that is not associated with one and throws there; this shadow answers with the
 * default display, the one every activity of the app runs on here. Registered for all tests (and the start
 * example) in src/test/resources/robolectric.properties.
 */
package com.vellero.key.host

import android.view.Display
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowDisplay

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
class ShadowDisplayContext : ShadowContextImpl() {
    @Implementation
    protected fun getDisplay(): Display = ShadowDisplay.getDefaultDisplay()
}
