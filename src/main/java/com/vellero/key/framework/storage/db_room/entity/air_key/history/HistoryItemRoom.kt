/*
 * Room row for one history entry keyed by a string id; its extra name/value fields are
 * HistoryFieldRoom rows whose historyItemId equals this id, and every other column is nullable.
 */
package com.vellero.key.framework.storage.db_room.entity.air_key.history

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class HistoryItemRoom(
    @PrimaryKey var id: String,
    var certificateType: String?,
    var type: String?,
    var message: String?,
    var date: Long?,
    var result: String?,
    var url: String?,
    var appId: String?,
    var serverAppId: String?,
    var login: String?,
    var appName: String?,
    var appImage: String?,
    val serverName: String?
)
