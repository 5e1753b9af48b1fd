/*
 * Room entity storing one name/value pair, grouped by the notificationId string.
 */
package com.vellero.key.framework.storage.db_room.entity.notification.cache_qr_notification

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cache_qr_notification_cert_field_room")
data class CacheQRNotificationCertFieldRoom(var notificationId: String, var name: String?, var value: String?) {
    /**
     * Because id is declared in the body, data-class equals and hashCode ignore it; 0 lets Room
     * generate it.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
