/*
 * Stand-in for the part of the Android host that Robolectric does not play: a device starts the
 * manifest's content providers before the app, and so initialises Firebase through
 * FirebaseInitProvider; and its Android Keystore is there from the start (stubs/keystore). Tests
 * and the start example run the app in this Application.
 * Robolectric hands a bound service no Messenger, which Firebase Sessions' background thread does
 * not expect; what such host-made failures throw on a background thread is printed, not allowed to
 * end the test process.
 * A device starts the app in a new process, while Robolectric keeps the app's process-wide objects
 * from the test before: ServiceUseCase's handlers start afresh here, as in a new process.
 * A device grants the manifest's normal permissions (INTERNET, ACCESS_NETWORK_STATE, USE_BIOMETRIC)
 * at install, which Robolectric does not: they are granted here.
 */
package com.vellero.key.host

import android.Manifest.permission.ACCESS_NETWORK_STATE
import android.Manifest.permission.INTERNET
import android.Manifest.permission.USE_BIOMETRIC
import android.app.Application
import com.google.firebase.provider.FirebaseInitProvider
import com.vellero.key.usecases.ServiceUseCase
import keystore.AndroidKeyStoreStandIn
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class HostApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        shadowOf(this).grantPermissions(INTERNET, ACCESS_NETWORK_STATE, USE_BIOMETRIC)
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "$packageName.firebaseinitprovider")
        AndroidKeyStoreStandIn.install()
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught in $t"); e.printStackTrace() }
        (ServiceUseCase.getAuthenticatorHandlers() as MutableSet).clear()
        ServiceUseCase.getHandlers().clear()
        ServiceUseCase.getQrHandlers().clear()
        ServiceUseCase.firebaseNotificationHandler.clear()
        listOf("isInitialized" to false, "_qrUseCase" to null).forEach { (name, value) ->
            ServiceUseCase::class.java.getDeclaredField(name).apply { isAccessible = true }.set(ServiceUseCase, value)
        }
    }
}
