/*
 * Stores notifications through an injected source with suspend calls, so callers must run them in
 * a coroutine. Updates take a nullable `Notification`, and removals are keyed by a nullable
 * `dataId`.
 */
package com.vellero.key.data

import com.vellero.key.domain.notification.Notification

class NotificationRepository(
    private val notificationPersistenceSource: NotificationPersistenceSource
) {

    interface NotificationPersistenceSource {

        suspend fun getAllNotifications(): List<Notification>
        suspend fun addOrUpdateNotification(notification: Notification?)
        suspend fun removeNotification(dataId: String?)
    }

    suspend fun addOrUpdateNotification(notification: Notification?) {
        notificationPersistenceSource.addOrUpdateNotification(notification)
    }

    suspend fun getAllNotifications(): List<Notification> {
        return notificationPersistenceSource.getAllNotifications()
    }

    suspend fun removeNotification(dataId: String?) {
        notificationPersistenceSource.removeNotification(dataId)
    }
}
