/*
 * Defines a notification record that is identified by its type, url and dataId rather than by its
 * id. equals, hashCode and toString all read only those three properties. Two instances with
 * different ids, dates or payloads therefore count as the same entry in sets and maps.
 */
package com.vellero.key.domain.notification.cache_server_notification

import com.vellero.key.domain.notification.Notification

import java.util.Date

data class CacheServerNotification(override var id: Long,
                                   var url: String? = null,
                                   var jsonData: String? = null,
                                   var dataId: String? = null,
                                   var date: Date? = null,
                                   var playSound: Boolean = false,
                                   var type: String? = null,
                                   var notificationMessage: String? = null
                                   ): Notification {
    /**
     * Only type, url and dataId are compared, so id, jsonData, date, playSound and
     * notificationMessage never affect equality.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            other === this -> true
            other !is CacheServerNotification -> false
            else -> (other.type == this.type
                    && other.url == this.url
                    && other.dataId == this.dataId)
        }
    }

    override fun toString(): String {
        // With type "otp", url "u" and dataId "7" this yields "otp:u:7". A null part prints as
        // "null".
        return "$type:$url:$dataId".trimIndent()
    }

    override fun hashCode(): Int {
        // Builds the hash from the same three properties that equals compares, so equal instances
        // get equal hashes. Since they are vars, changing one while the object sits in a hashed
        // collection makes it unfindable there.
        var result = url?.hashCode() ?: 0
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (dataId?.hashCode() ?: 0)
        return result
    }
}
