package com.vellero.key.framework.storage.db_room.dao.notification

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.vellero.key.framework.storage.db_room.entity.notification.CacheServerNotificationRoom

@Dao
interface CacheDao {
    @Query("SELECT * FROM cacheServerNotification")
    suspend fun allCacheItems(): List<CacheServerNotificationRoom>

    @Query("Delete from cacheServerNotification Where eventId = :dataId")
    suspend fun deleteCacheItem(dataId: String)

    @Query("Delete from cacheServerNotification Where messageType = :type")
    suspend fun deleteCacheItemByType(type: String)

    /**
     * Both url and payload must match exactly. A payload that differs in any character is left in
     * place.
     */
    @Query("Delete from cacheServerNotification Where serverUrl = :url and notificationPayload = :message")
    suspend fun deleteCacheItemByUrlAndMsg(url: String, message: String)

    /**
     * ABORT makes a key conflict throw SQLiteConstraintException instead of returning -1.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertCacheItem(cacheServerNotificationRoom: CacheServerNotificationRoom): Long
}
