/*
 * Room row for one name/value pair, linked to a history item only through the historyItemId
 * string.
 */
package com.vellero.key.framework.storage.db_room.entity.air_key.history

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class HistoryFieldRoom(
    @PrimaryKey var id: String,
    var historyItemId: String,
    var name: String?,
    var value: String?,
)
