/*
 * Holds a push message identified by id, url, dataId and an optional message text. Equality and
 * hashing cover all four properties.
 */
package com.vellero.key.domain.notification.fcm

import com.vellero.key.domain.notification.Notification

data class FirebaseMsg(
    override var id: Long,
    val url: String,
    val dataId: String,
    val message: String?,
): Notification {
    /**
     * Two messages are equal only when id, url, dataId and message all match, with two null
     * messages counting as a match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FirebaseMsg) return false

        if (id != other.id) return false
        if (url != other.url) return false
        if (dataId != other.dataId) return false
        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + dataId.hashCode()
        // A null message contributes 0 to the hash.
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FirebaseMsg(id=$id, url=$url, dataId=$dataId, message=$message)"
    }


}
