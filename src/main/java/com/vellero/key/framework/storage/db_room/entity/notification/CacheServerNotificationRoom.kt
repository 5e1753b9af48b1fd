package com.vellero.key.framework.storage.db_room.entity.notification

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique dataId index keeps one row per dataId; pass id 0 so Room generates it.
 */
@Entity(tableName = "cache_server_notification", indices = [Index(value = ["dataId"], unique = true)])
data class CacheServerNotificationRoom constructor(
    var dataId: String,
    var url: String?,
    var jsonData: String?,
    var date: Long?,
    var serverCertificateAsJson: String?,
    var playSound: Boolean,
    var type: String?,
    var notificationMessage: String?,
    @PrimaryKey(autoGenerate = true)
    var id: Long
)
