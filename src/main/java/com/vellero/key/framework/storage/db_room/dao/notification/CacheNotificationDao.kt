/*
 * Caches QR notifications and writes them through upsert, which inserts a new row or, when the
 * insert is ignored, rewrites the row found by dataId. Reads list every row, and deletes go by
 * dataId or by type.
 */
package com.vellero.key.framework.storage.db_room.dao.notification

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.vellero.key.framework.storage.db_room.entity.notification.cache_qr_notification.CacheQRNotificationRoom

@Dao
interface CacheNotificationDao {
    @Query("SELECT * FROM cache_qr_notification")
    suspend fun allCacheNotifications(): List<CacheQRNotificationRoom>

    @Query("Delete from cache_qr_notification Where dataId = :dataId")
    suspend fun deleteCacheNotification(dataId: String)

    @Query("Delete from cache_qr_notification Where type = :type")
    suspend fun deleteCacheNotificationByType(type: String)

    /**
     * Returns the new row id, or -1 when IGNORE skips a conflicting row; upsert relies on that -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertCacheNotification(cacheQRNotificationRoom: CacheQRNotificationRoom): Long

    @Update
    suspend fun updateCacheNotification(cacheQRNotificationRoom: CacheQRNotificationRoom)

    @Query("SELECT id FROM cache_qr_notification WHERE dataId = :dataId")
    suspend fun getCacheNotificationIdByDataId(dataId: String): Long

    /**
     * A -1 means the dataId exists, so that row is updated in place under its own id. The
     * transaction keeps both steps atomic, and unlike REPLACE the row is never deleted.
     */
    @Transaction
    suspend fun upsert(cacheQRNotificationRoom: CacheQRNotificationRoom) {
        val result = insertCacheNotification(cacheQRNotificationRoom)
        if (result == -1L) {
            updateCacheNotification(cacheQRNotificationRoom.copy(id = getCacheNotificationIdByDataId(cacheQRNotificationRoom.dataId)))
        }
    }
}
