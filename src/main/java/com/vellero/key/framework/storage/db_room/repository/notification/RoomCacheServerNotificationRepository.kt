/*
 * Stores cache-server notifications through CacheDao, converting each CacheServerNotification to a
 * CacheServerNotificationRoom row on write and back on read. Dates are stored as timestamps
 * through ConverterDate. Rows are deleted by dataId, and a notification without a dataId is never
 * written.
 */
package com.vellero.key.framework.storage.db_room.repository.notification

import com.vellero.key.data.NotificationRepository
import com.vellero.key.domain.notification.Notification
import com.vellero.key.domain.notification.cache_server_notification.CacheServerNotification
import com.vellero.key.framework.converter.ConverterDate
import com.vellero.key.framework.storage.db_room.dao.notification.CacheDao
import com.vellero.key.framework.storage.db_room.entity.notification.CacheServerNotificationRoom

class RoomCacheServerNotificationRepository(private val cacheDao: CacheDao): NotificationRepository.NotificationPersistenceSource{

    /**
     * The cast needs a non-null CacheServerNotification, so a null or any other Notification type
     * throws here. If conversion returns null because there is no dataId, nothing is inserted.
     */
    override suspend fun addOrUpdateNotification(notification: Notification?) {
        val room = convertToRoomEntity(notification as CacheServerNotification)
        room?.let { cacheDao.insertCacheItem(it) }
    }

    override suspend fun getAllNotifications(): List<Notification> {
        return cacheDao.allCacheItems().map {
            convertFromRoomEntity(it)
        }
    }

    override suspend fun removeNotification(dataId: String?) {
        // A null dataId returns early without reaching the DAO.
        cacheDao.deleteCacheItem(dataId ?: return)
    }


    //Private funcs
    private fun convertToRoomEntity(serverNotification: CacheServerNotification): CacheServerNotificationRoom? {
        // The row is built only when dataId is present. Otherwise null goes back to
        // addOrUpdateNotification, which then skips the insert.
        return serverNotification.dataId?.let {
            CacheServerNotificationRoom(
                it,
                serverNotification.url,
                serverNotification.jsonData,
                ConverterDate.dateToTimestamp(serverNotification.date),
                null,
                playSound = serverNotification.playSound,
                type = serverNotification.type,
                notificationMessage = serverNotification.notificationMessage,
                id = serverNotification.id)
        }
    }

    private fun convertFromRoomEntity(cacheServerNotificationRoom: CacheServerNotificationRoom): CacheServerNotification {
        // The argument order differs from the write side: id comes first and dataId fourth, and
        // the stored timestamp is turned back into a date.
        return CacheServerNotification(
            cacheServerNotificationRoom.id,
            cacheServerNotificationRoom.url,
            cacheServerNotificationRoom.jsonData,
            cacheServerNotificationRoom.dataId,
            ConverterDate.fromTimestamp(cacheServerNotificationRoom.date),
            cacheServerNotificationRoom.playSound,
            cacheServerNotificationRoom.type,
            cacheServerNotificationRoom.notificationMessage
        )
    }
}
