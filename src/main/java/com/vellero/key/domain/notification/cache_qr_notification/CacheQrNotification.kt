/*
 * Value record of a notification's text, server, user and certificate details; id is the only
 * mutable field, because the Notification contract declares it as a var.
 */
package com.vellero.key.domain.notification.cache_qr_notification

import com.vellero.key.domain.notification.Notification

data class CacheQrNotification(
    override var id: Long,
    val dataId: String,
    val type: String,
    val title: String,
    val message: String?,
    val serverName: String?,
    val userName: String?,
    val date: String,
    val fieldCacheQrs: Set<CacheQrNotificationField>,
    val certFields: Map<String, String>,
    val circleIconB64: String?,
    val qrHost: String,
    val serverUrl: String,
    val userId: String,
    val resultId: String?,
    val senderId: String?,
    val appId: String?,
    val keySize: Int?
) : Notification
