/*
 * Drives NotificationRepository over a Room store that keeps notification rows, field rows and
 * certificate-field rows in three DAOs. The single test saves a cached QR notification with its
 * field set and certificate map, reads it back, and deletes it by dataId. It then saves a changed
 * copy under the same dataId. This shows that the child rows follow their parent both when it is
 * removed and when it is added again.
 */
package com.vellero.key.framework.storage

import com.vellero.key.data.NotificationRepository
import com.vellero.key.domain.notification.cache_qr_notification.CacheQrNotification
import com.vellero.key.domain.notification.cache_qr_notification.CacheQrNotificationField
import com.vellero.key.framework.storage.db_room.AppRoomDatabase
import com.vellero.key.framework.storage.db_room.repository.notification.RoomCacheQrNotificationRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CacheQrNotificationRepositoryTest {

    @Test
    fun cachedQrNotificationKeepsItsFieldsAndIsDeletedWithThem() = runBlocking {
        // The single() reads below fail unless the cache holds no other notification when the test
        // starts.
        val db = AppRoomDatabase.getDatabase(RuntimeEnvironment.getApplication())
        val cache = NotificationRepository(
            RoomCacheQrNotificationRepository(db.cacheNotificationDao(), db.cacheNotificationFieldDao(), db.cacheNotificationCertFieldDao())
        )
        // Removal and re-adding below go by the dataId REG-1, not by id.
        val notification = CacheQrNotification(
            id = 0, dataId = "REG-1", type = "Registration", title = "Certificate request", message = "Confirm",
            serverName = "Test AM", userName = "alice", date = "01.05.2025 10:00:00",
            fieldCacheQrs = setOf(CacheQrNotificationField("Registration date", "01.05.2025")),
            certFields = mapOf("2.5.4.3" to "Alice", "2.5.4.6" to "US"),
            circleIconB64 = null, qrHost = "http://127.0.0.1:8080/am", serverUrl = "http://127.0.0.1:8080/am",
            userId = "u_6f1c2a4e-0c8b-4c1e-9a51-2d7e5b3f9a10", resultId = "RES-1", senderId = null, appId = null, keySize = 2048
        )

        cache.addOrUpdateNotification(notification)
        // The read goes back through all three DAOs. Equal sets and maps therefore show that the
        // field rows and certificate rows were stored and joined back to this notification.
        val stored = cache.getAllNotifications().single() as CacheQrNotification
        assertEquals(notification.fieldCacheQrs, stored.fieldCacheQrs)
        assertEquals(notification.certFields, stored.certFields)

        cache.removeNotification("REG-1")
        assertTrue(cache.getAllNotifications().isEmpty())

        // the same request cached again shows only its new fields, none left from before
        val again = notification.copy(
            fieldCacheQrs = setOf(CacheQrNotificationField("Registration date", "02.05.2025")),
            certFields = mapOf("2.5.4.3" to "Alice B")
        )
        // The copy keeps dataId REG-1 but has a new date and one certificate field instead of two.
        // Any row left over from the first save would show up in the comparisons below.
        cache.addOrUpdateNotification(again)
        val restored = cache.getAllNotifications().single() as CacheQrNotification
        assertEquals(again.fieldCacheQrs, restored.fieldCacheQrs)
        assertEquals(again.certFields, restored.certFields)
    }
}
