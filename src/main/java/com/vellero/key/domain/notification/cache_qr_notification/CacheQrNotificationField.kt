/*
 * Name/value pair, both nullable, compared by value as a data class.
 */
package com.vellero.key.domain.notification.cache_qr_notification

data class CacheQrNotificationField(val name: String?, val value: String?)
