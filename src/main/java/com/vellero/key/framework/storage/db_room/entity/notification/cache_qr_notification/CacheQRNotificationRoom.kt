/*
 * Room entity for a cached QR notification, one row per dataId through the unique index. Only
 * dataId is var and every other column is val, so changing a row means building a new instance,
 * for example with copy. The date is kept as a String rather than a number, and keySize is a
 * required Int beside the required server and user strings.
 */
package com.vellero.key.framework.storage.db_room.entity.notification.cache_qr_notification

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Here id is a constructor Long, unlike the body-declared ids of the field tables, so equals,
 * hashCode and copy take it into account.
 */
@Entity(tableName = "cache_qr_notification", indices = [Index(value = ["dataId"], unique = true)])
data class CacheQRNotificationRoom constructor(var dataId: String,
                                               val type: String,
                                               val title: String,
                                               val message: String?,
                                               val userName: String?,
                                               val date: String,
                                               val serverName: String?,
                                               val circleIconB64: String?,
                                               val qrHost: String,

                                               val serverUrl: String,
                                               val userId: String,
                                               val resultId: String?,
                                               val senderId: String?,
                                               val appId: String?,
                                               val keySize: Int,

                                               @PrimaryKey(autoGenerate = true)
                                               val id: Long)
