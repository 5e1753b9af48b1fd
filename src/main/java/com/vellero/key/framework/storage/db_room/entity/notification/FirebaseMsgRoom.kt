/*
 * Room entity for a cached Firebase message, one row per dataId through its unique index; url is
 * required, message may be null.
 */
package com.vellero.key.framework.storage.db_room.entity.notification

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "cache_firebase_message", indices = [Index(value = ["dataId"], unique = true)])
data class FirebaseMsgRoom constructor(var dataId: String, var url: String, var message: String?, @PrimaryKey(autoGenerate = true) var id: Long)
