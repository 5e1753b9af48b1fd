/*
 * Stand-in for the part of the Android host that Robolectric does not play: a device starts the
 * manifest's content providers before the app, and so initialises Firebase through
 * FirebaseInitProvider; and its Android Keystore is there from the start (stubs/keystore). Tests
 * and the start example run the app in this Application.
 * Robolectric hands a bound service no Messenger, which Firebase Sessions' background thread does
 * not expect; what such host-made failures throw on a background thread is printed, not allowed to
 * end the test process.
 */
package com.vellero.key.host

import android.app.Application
import com.google.firebase.provider.FirebaseInitProvider
import keystore.AndroidKeyStoreStandIn
import org.robolectric.Robolectric

class HostApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "$packageName.firebaseinitprovider")
        AndroidKeyStoreStandIn.install()
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught in $t"); e.printStackTrace() }
    }
}
