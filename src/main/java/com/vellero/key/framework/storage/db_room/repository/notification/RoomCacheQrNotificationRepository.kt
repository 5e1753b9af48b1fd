/*
 * Saves cache QR notifications in Room across three tables: one row per notification, rows for its
 * named fields, and rows for its cert name/value pairs, all linked by the notification's dataId.
 * Writes first convert the domain object into all three entity kinds and only then call the DAOs.
 * Reads load every notification row, fetch its field and cert rows by dataId, and rebuild the
 * domain object. A property added to the notification must be mapped in both convertToRoomEntity
 * and convertFromRoomEntity to survive a round trip.
 */
package com.vellero.key.framework.storage.db_room.repository.notification

import com.vellero.key.data.NotificationRepository
import com.vellero.key.domain.notification.Notification
import com.vellero.key.domain.notification.cache_qr_notification.CacheQrNotification
import com.vellero.key.domain.notification.cache_qr_notification.CacheQrNotificationField
import com.vellero.key.framework.storage.db_room.dao.notification.CacheNotificationCertFieldDao
import com.vellero.key.framework.storage.db_room.dao.notification.CacheNotificationDao
import com.vellero.key.framework.storage.db_room.dao.notification.CacheNotificationFieldDao
import com.vellero.key.framework.storage.db_room.entity.notification.cache_qr_notification.CacheQRNotificationCertFieldRoom
import com.vellero.key.framework.storage.db_room.entity.notification.cache_qr_notification.CacheQRNotificationFieldRoom
import com.vellero.key.framework.storage.db_room.entity.notification.cache_qr_notification.CacheQRNotificationRoom

class RoomCacheQrNotificationRepository(
    private val cacheNotificationDao: CacheNotificationDao,
    private val cacheNotificationFieldDao: CacheNotificationFieldDao,
    private val cacheNotificationCertFieldDao: CacheNotificationCertFieldDao
) : NotificationRepository.NotificationPersistenceSource {
    override suspend fun addOrUpdateNotification(notification: Notification?) {
        // A null or any other Notification type makes this cast throw before anything is written;
        // after it, notification is smart-cast for the calls below.
        notification as CacheQrNotification
        // All three conversions run before the first DAO call, so a failure while converting
        // leaves the stored data unchanged.
        val cacheNotificationRoom = convertToRoomEntity(notification)
        val fieldsRoom = convertToRoomField(notification)
        val certFieldsRoom = convertToRoomCertField(notification)

        // Deleting by dataId first means the row written next replaces any stored notification
        // with the same dataId.
        cacheNotificationDao.deleteCacheNotification(notification.dataId)
        cacheNotificationDao.upsert(cacheNotificationRoom)
        // These rows carry the notification's dataId as notificationId, which is how
        // getAllNotifications later finds them again.
        cacheNotificationFieldDao.addOrUpdateNotificationField(fieldsRoom)
        cacheNotificationCertFieldDao.addOrUpdateNotificationCertField(certFieldsRoom)
    }

    override suspend fun getAllNotifications(): List<Notification> {
        val listOfNotification = mutableListOf<CacheQrNotification>()

        // Each notification row costs two more DAO calls for its fields and cert fields, so three
        // stored notifications take seven calls in all.
        val cacheNotificationsRoom = cacheNotificationDao.allCacheNotifications()
        cacheNotificationsRoom.forEach { cacheNotificationRoom ->
            val cacheNotificationFieldRoom =
                cacheNotificationFieldDao.getNotificationFieldsById(cacheNotificationRoom.dataId)
            val cacheNotificationCertFieldRoom =
                cacheNotificationCertFieldDao.getNotificationCertFieldsById(cacheNotificationRoom.dataId)

            // The result keeps the order in which allCacheNotifications returned the rows.
            listOfNotification.add(
                convertFromRoomEntity(
                    cacheNotificationRoom,
                    cacheNotificationFieldRoom,
                    cacheNotificationCertFieldRoom
                )
            )
        }

        return listOfNotification
    }

    override suspend fun removeNotification(dataId: String?) {
        // A null dataId returns at once without touching any table.
        dataId ?: return

        // All three deletes use the same dataId, clearing the notification row together with its
        // field and cert rows.
        cacheNotificationDao.deleteCacheNotification(dataId)
        cacheNotificationFieldDao.removeNotificationFieldsById(dataId)
        cacheNotificationCertFieldDao.removeNotificationCertFieldsById(dataId)
    }

    // convert to roomEntity
    private fun convertToRoomField(cacheQrNotification: CacheQrNotification): List<CacheQRNotificationFieldRoom> {
        // Builds one field row per entry in fieldCacheQrs, each stamped with the owning dataId; an
        // empty set gives an empty list.
        val fieldRoom = mutableListOf<CacheQRNotificationFieldRoom>()

        cacheQrNotification.fieldCacheQrs.forEach { fieldCacheQr ->
            fieldRoom.add(
                CacheQRNotificationFieldRoom(
                    notificationId = cacheQrNotification.dataId,
                    name = fieldCacheQr.name,
                    value = fieldCacheQr.value
                )
            )
        }

        return fieldRoom
    }

    private fun convertToRoomCertField(cacheQrNotification: CacheQrNotification): List<CacheQRNotificationCertFieldRoom> {
        val certFieldRoom = mutableListOf<CacheQRNotificationCertFieldRoom>()

        // Each map entry becomes one cert row with the key as name, tagged with the notification's
        // dataId.
        cacheQrNotification.certFields.forEach { (key, value) ->
            certFieldRoom.add(
                CacheQRNotificationCertFieldRoom(
                    notificationId = cacheQrNotification.dataId,
                    name = key,
                    value = value
                )
            )
        }

        return certFieldRoom
    }

    /**
     * Maps the scalar properties one to one; fields and cert fields are stored separately by the
     * two converters above.
     */
    private fun convertToRoomEntity(cacheQrNotification: CacheQrNotification): CacheQRNotificationRoom =
        CacheQRNotificationRoom(
            dataId = cacheQrNotification.dataId,
            type = cacheQrNotification.type,
            title = cacheQrNotification.title,
            message = cacheQrNotification.message,
            userName = cacheQrNotification.userName,
            date = cacheQrNotification.date,
            serverName = cacheQrNotification.serverName,
            circleIconB64 = cacheQrNotification.circleIconB64,
            qrHost = cacheQrNotification.qrHost,
            serverUrl = cacheQrNotification.serverUrl,
            userId = cacheQrNotification.userId,
            resultId = cacheQrNotification.resultId,
            senderId = cacheQrNotification.senderId,
            appId = cacheQrNotification.appId,
            keySize = cacheQrNotification.keySize ?: 2048,
            id = cacheQrNotification.id
        )

    // convert from roomEntity
    private fun convertFromRoomEntity(
        cacheQRNotificationRoom: CacheQRNotificationRoom,
        cacheQRNotificationFieldRoom: List<CacheQRNotificationFieldRoom>,
        cacheQRNotificationCertFieldRoom: List<CacheQRNotificationCertFieldRoom>
    ): CacheQrNotification {
        // Built from the field rows for one dataId; the map below is rebuilt from its cert rows.
        val fieldCacheQr = mutableListOf<CacheQrNotificationField>()
        val certFields = mutableMapOf<String, String>()

        cacheQRNotificationFieldRoom.forEach { cacheQrFieldRoom ->
            fieldCacheQr.add(
                CacheQrNotificationField(
                    name = cacheQrFieldRoom.name,
                    value = cacheQrFieldRoom.value
                )
            )
        }

        cacheQRNotificationCertFieldRoom.forEach { cacheQrCertFieldRoom ->
            certFields[cacheQrCertFieldRoom.name ?: ""] = cacheQrCertFieldRoom.value ?: ""
        }

        return CacheQrNotification(
            id = cacheQRNotificationRoom.id,
            dataId = cacheQRNotificationRoom.dataId,
            type = cacheQRNotificationRoom.type,
            title = cacheQRNotificationRoom.title,
            message = cacheQRNotificationRoom.message,
            serverName = cacheQRNotificationRoom.serverName,
            userName = cacheQRNotificationRoom.userName,
            date = cacheQRNotificationRoom.date,
            fieldCacheQrs = fieldCacheQr.toMutableSet(),
            certFields = certFields,
            circleIconB64 = cacheQRNotificationRoom.circleIconB64,
            qrHost = cacheQRNotificationRoom.qrHost,
            serverUrl = cacheQRNotificationRoom.serverUrl,
            userId = cacheQRNotificationRoom.userId,
            resultId = cacheQRNotificationRoom.resultId,
            senderId = cacheQRNotificationRoom.senderId,
            appId = cacheQRNotificationRoom.appId,
            keySize = cacheQRNotificationRoom.keySize
        )
    }
}
