/*
 * Stores certificate fields linked to a cached QR notification by notificationId, writing whole
 * lists at once and deleting them per notification or all together. Every call suspends, so Room
 * runs it off the main thread.
 */
package com.vellero.key.framework.storage.db_room.dao.notification

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.vellero.key.framework.storage.db_room.entity.notification.cache_qr_notification.CacheQRNotificationCertFieldRoom

@Dao
interface CacheNotificationCertFieldDao {
    @Query("SELECT * from cache_qr_notification_cert_field_room Where notificationId = :notificationId")
    suspend fun getNotificationCertFieldsById(notificationId: String): List<CacheQRNotificationCertFieldRoom>

    /**
     * With REPLACE, a field that clashes with a stored one removes the stored row before the new
     * one goes in, so saving a notification's fields again overwrites them.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAllNotificationCertFields(list: List<CacheQRNotificationCertFieldRoom>)

    @Update
    suspend fun updateNotificationCertField(list: List<CacheQRNotificationCertFieldRoom>)

    @Transaction
    suspend fun addOrUpdateNotificationCertField(list: List<CacheQRNotificationCertFieldRoom>) {
        insertAllNotificationCertFields(list)
    }

    @Query("Delete from cache_qr_notification_cert_field_room Where notificationId = :notificationId")
    suspend fun removeNotificationCertFieldsById(notificationId: String)

    @Query("Delete From cache_qr_notification_cert_field_room")
    suspend fun removeAllNotificationCertFields()
}
