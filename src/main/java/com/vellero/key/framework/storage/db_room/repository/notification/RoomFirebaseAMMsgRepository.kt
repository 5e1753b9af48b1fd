/*
 * Persists Firebase messages through FirebaseAMMsgDao, mapping FirebaseMsg to FirebaseMsgRoom rows
 * and back. Each write first deletes the earlier rows that the new message replaces, chosen by
 * keywords in its text, and then stores the new row. Reads return every stored row converted back,
 * and removals go by dataId.
 */
package com.vellero.key.framework.storage.db_room.repository.notification

import com.vellero.key.data.NotificationRepository
import com.vellero.key.domain.notification.Notification
import com.vellero.key.domain.notification.fcm.FirebaseMsg
import com.vellero.key.framework.storage.db_room.dao.notification.FirebaseAMMsgDao
import com.vellero.key.framework.storage.db_room.entity.notification.FirebaseMsgRoom

class RoomFirebaseAMMsgRepository(private val firebaseAMMsgDao: FirebaseAMMsgDao): NotificationRepository.NotificationPersistenceSource{
    /**
     * A case-insensitive marker that keeps earlier rows from being removed when a message contains
     * it.
     */
    private val signInType = "Authentication"

    override suspend fun addOrUpdateNotification(notification: Notification?) {
        val firebaseMsg = (notification as FirebaseMsg)

        // Branch order matters. A message containing both "delete" and the marker takes the first
        // branch, which matches on dataId, url and message. A null message fails both checks and
        // falls to the url-and-message lookup.
        val removeList = if (firebaseMsg.message?.contains("delete", ignoreCase = true) == true) {
            firebaseAMMsgDao.getFirebaseMsgsByDataIdAndUrlAndMsg(
                firebaseMsg.dataId,
                firebaseMsg.url,
                firebaseMsg.message
            )
        } else if (firebaseMsg.message?.contains(signInType, ignoreCase = true) == true) {
            null
        } else {
            firebaseAMMsgDao.getFirebaseMsgsByUrlAndMsg(
                firebaseMsg.url,
                firebaseMsg.message
            )
        }

        // Old rows are removed before the insert. For example, a repeated message with the same
        // url and text leaves only the newest row.
        if (removeList != null) {
            for (msg in removeList) {
                firebaseAMMsgDao.removeFirebaseMsgByDataId(msg.dataId)
            }
        }

        val room = convertToRoom(firebaseMsg)
        firebaseAMMsgDao.addOrUpdateFirebaseMsg(room)
    }

    override suspend fun getAllNotifications(): List<Notification> {
        val roomList = firebaseAMMsgDao.getAllFirebaseMsg()
        return roomList.map { convertFromRoom(it) }
    }

    override suspend fun removeNotification(dataId: String?) {
        // A null dataId is ignored.
        dataId?.apply {
            firebaseAMMsgDao.removeFirebaseMsgByDataId(this)
        }
    }

    private fun convertToRoom(firebaseMsg: FirebaseMsg): FirebaseMsgRoom{
        return FirebaseMsgRoom(firebaseMsg.dataId, firebaseMsg.url, firebaseMsg.message, firebaseMsg.id)
    }

    private fun convertFromRoom(firebaseMsgRoom: FirebaseMsgRoom): FirebaseMsg{
        return FirebaseMsg(firebaseMsgRoom.id, firebaseMsgRoom.url, firebaseMsgRoom.dataId, firebaseMsgRoom.message)
    }

}
