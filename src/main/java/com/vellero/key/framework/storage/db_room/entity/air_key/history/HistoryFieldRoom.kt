package com.vellero.key.framework.storage.db_room.entity.air_key.history

/**
 * A name/value pair keyed by historyItemId; either part may be null.
 */
data class HistoryFieldRoom(
    var id: String,
    var historyItemId: String,
    var name: String?,
    var value: String?,
)
