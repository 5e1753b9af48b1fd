/*
 * Room entity storing one name/value pair, grouped under the notificationId string.
 */
package com.vellero.key.framework.storage.db_room.entity.notification.cache_qr_notification

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cache_qr_notification_field_room")
data class CacheQRNotificationFieldRoom(var notificationId: String, var name: String?, var value: String?) {
    /**
     * Because id sits in the body, copy and equals ignore it; the default of 0 makes Room assign a
     * new key.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
