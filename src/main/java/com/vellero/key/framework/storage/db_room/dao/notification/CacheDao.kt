/*
 * Caches server notifications in cache_server_notification; rows are added one by one and removed
 * by dataId, by type, or by url together with the message text.
 */
package com.vellero.key.framework.storage.db_room.dao.notification

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.vellero.key.framework.storage.db_room.entity.notification.CacheServerNotificationRoom

@Dao
interface CacheDao {
    @Query("SELECT * FROM cache_server_notification")
    suspend fun allCacheItems(): List<CacheServerNotificationRoom>

    @Query("Delete from cache_server_notification Where dataId = :dataId")
    suspend fun deleteCacheItem(dataId: String)

    @Query("Delete from cache_server_notification Where type = :type")
    suspend fun deleteCacheItemByType(type: String)

    @Query("Delete from cache_server_notification Where url = :url and notificationMessage = :message")
    suspend fun deleteCacheItemByUrlAndMsg(url: String, message: String)

    /**
     * ABORT makes a conflicting insert throw a constraint exception and roll back that statement,
     * so callers must delete the old row first or handle the error.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertCacheItem(cacheServerNotificationRoom: CacheServerNotificationRoom): Long
}
