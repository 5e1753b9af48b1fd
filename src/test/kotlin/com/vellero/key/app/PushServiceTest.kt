/*
 * Feeds push data messages straight into the push listener service and reads the push cache back
 * through the FCM repository. Only messages typed WebApi are kept. A second message with the same
 * data id replaces the cached entry's text rather than adding a new entry.
 */
package com.vellero.key.app

import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.vellero.key.domain.notification.fcm.FirebaseMsg
import com.vellero.key.usecases.ServiceUseCase
import com.zenvitor.key.infrastructure.FirebaseListenerService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PushServiceTest {
    /**
     * A RemoteMessage built from a Bundle of string extras, as a push would deliver them.
     */
    private fun message(vararg pairs: Pair<String, String>) =
        RemoteMessage(Bundle().apply { pairs.forEach { (k, v) -> putString(k, v) } })

    @Test
    fun cachesWebApiMessagesOnly() {
        val context = RuntimeEnvironment.getApplication()
        val service = Robolectric.setupService(FirebaseListenerService::class.java)
        service.onMessageReceived(message("Type" to "WebApi", "Url" to "http://127.0.0.1:9/am",
            "DataId" to "d-1", "Message" to "Authentication request"))
        // A type other than WebApi is dropped before anything is stored.
        service.onMessageReceived(message("Type" to "Other", "Url" to "http://127.0.0.1:9/am", "DataId" to "d-2"))
        val cached = runBlocking { ServiceUseCase.getFcmRepository(context).getAllNotifications() }
        // Only d-1 is cached; d-2 never reaches the cache.
        assertEquals(listOf("d-1"), cached.map { (it as FirebaseMsg).dataId })

        // the same data sent again with a new message replaces the cached one
        service.onMessageReceived(message("Type" to "WebApi", "Url" to "http://127.0.0.1:9/am",
            "DataId" to "d-1", "Message" to "Authentication cancelled"))
        val again = runBlocking { ServiceUseCase.getFcmRepository(context).getAllNotifications() }
        // Still a single entry, now carrying the newer message.
        assertEquals(listOf("Authentication cancelled"), again.map { (it as FirebaseMsg).message })
    }
}
