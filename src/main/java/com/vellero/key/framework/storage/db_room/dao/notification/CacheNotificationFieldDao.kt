/*
 * Keeps the display fields of a cached QR notification, tied to it by notificationId, and deletes
 * them per notification or all at once.
 */
package com.vellero.key.framework.storage.db_room.dao.notification

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.vellero.key.framework.storage.db_room.entity.notification.cache_qr_notification.CacheQRNotificationFieldRoom

@Dao
interface CacheNotificationFieldDao {
    @Query("SELECT * from cache_qr_notification_field_room Where notificationId = :notificationId")
    suspend fun getNotificationFieldsById(notificationId: String): List<CacheQRNotificationFieldRoom>

    /**
     * REPLACE removes any stored row the new field conflicts with and inserts the new one, so
     * rewriting a notification's fields needs no prior check.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAllNotificationFields(list: List<CacheQRNotificationFieldRoom>)

    @Update
    suspend fun updateNotificationField(list: List<CacheQRNotificationFieldRoom>)

    @Transaction
    suspend fun addOrUpdateNotificationField(list: List<CacheQRNotificationFieldRoom>) {
        // Runs only the REPLACE insert; the transaction means a failure partway through leaves
        // none of the list written.
        insertAllNotificationFields(list)
    }

    @Query("Delete from cache_qr_notification_field_room Where notificationId = :notificationId")
    suspend fun removeNotificationFieldsById(notificationId: String)

    @Query("Delete From cache_qr_notification_field_room")
    suspend fun removeAllNotificationFields()
}
